/*
 * Turns the auth helper's user stream and sign-in results into one-shot Action events for the
 * activity. Until any action has been posted, a null user requests the sign-in flow and a present
 * user answers success at once. After that, user changes are ignored and only onSignInFlowResult
 * decides the outcome.
 */
package com.jalberen.android.authTypeFirebase

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModel
import com.jalberen.android.shared.model.AuthUser
import com.jalberen.android.shared.util.Event
import com.firebase.ui.auth.IdpResponse

class FirebaseAuthViewModel(private val authHelper: AuthHelperFirebase) : ViewModel() {

    enum class Action {
        START_SIGN_IN_FLOW, RESPOND_SUCCESS, RESPOND_FAIL
    }

    val actionLD = MutableLiveData<Event<Action>>()

    private val authObserver = AuthObserver()

    /**
     * observeForever is needed because a ViewModel has no lifecycle owner, so the matching
     * removeObserver in onCleared is required.
     */
    init {
        // Observed for the whole lifetime of the view model; removed in onCleared
        authHelper.authUser.observeForever(authObserver)
    }

    override fun onCleared() {
        authHelper.authUser.removeObserver(authObserver)
    }

    /**
     * Both a null response and an unsuccessful one map to RESPOND_FAIL. Only a successful response
     * yields RESPOND_SUCCESS.
     */
    fun onSignInFlowResult(response: IdpResponse?) {
        if (response == null) {
            actionLD.postValue(Event(Action.RESPOND_FAIL))
        }
        else if (!response.isSuccessful) {
            actionLD.postValue(Event(Action.RESPOND_FAIL))
        }
        else {
            actionLD.postValue(Event(Action.RESPOND_SUCCESS))
        }
    }

    fun getSignInIntent() = authHelper.getSignInIntent()

    inner class AuthObserver : Observer<AuthUser?> {
        override fun onChanged(user: AuthUser?) {
            // peekContent reads the pending action without consuming it, so this check does not
            // hide the event from the activity.
            val currentAction = actionLD.value?.peekContent()
            // Acts only while no action has been set. For example, a user arriving after
            // START_SIGN_IN_FLOW posts nothing here.
            if (currentAction == null) {
                if (user == null) {
                    if (Action.START_SIGN_IN_FLOW != currentAction) {
                        actionLD.postValue(Event(Action.START_SIGN_IN_FLOW))
                    }
                }
                else {
                    if (Action.RESPOND_SUCCESS != currentAction) {
                        actionLD.postValue(Event(Action.RESPOND_SUCCESS))
                    }
                }
            }
        }
    }

}
