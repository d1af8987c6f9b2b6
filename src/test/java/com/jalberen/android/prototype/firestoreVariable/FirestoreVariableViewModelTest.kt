package com.jalberen.android.prototype.firestoreVariable

import android.content.Context
import android.os.Looper
import androidx.test.core.app.ApplicationProvider
import com.jalberen.android.prototype.app.App
import com.jalberen.android.prototype.usecases.SaveFirestoreVariablesUseCaseImpl
import com.google.firebase.auth.FirebaseAuth
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.async
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import splitties.init.injectAsAppCtx

@RunWith(RobolectricTestRunner::class)
class FirestoreVariableViewModelTest {

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    @OptIn(ExperimentalCoroutinesApi::class)
    @Test
    fun submitStoresTheValueForTheSignedInUserAndReportsSuccess() {
        ApplicationProvider.getApplicationContext<Context>().injectAsAppCtx()
        val repository = App.component.userDataRepository()
        repository.setUserId(FirebaseAuth.getInstance().signInAnonymously().result.user!!.uid)
        val viewModel = FirestoreVariableViewModel(SaveFirestoreVariablesUseCaseImpl(repository))

        viewModel.submitFirestoreVariable("nickname", "Ann")
        idle()

        assertEquals(
            FirestoreVariableViewModel.SubmitResult.Success,
            viewModel.submitFirestoreVariableResult.value?.getContentIfNotHandled()
        )
        val stored = CoroutineScope(Dispatchers.Main).async { repository.getUserData<String>("nickname") }
        idle()
        assertEquals("Ann", stored.getCompleted().getOrThrow())
    }
}
