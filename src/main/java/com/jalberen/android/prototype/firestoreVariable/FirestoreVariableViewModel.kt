/*
 * Saves one key/value pair through the use case, then tells the observing activity through a
 * one-shot Event that submission succeeded.
 */
package com.jalberen.android.prototype.firestoreVariable

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.jalberen.android.prototype.usecases.SaveFirestoreVariablesUseCase
import com.jalberen.android.shared.util.Event

class FirestoreVariableViewModel(
  private val saveFirestoreVariablesUseCase: SaveFirestoreVariablesUseCase
) : ViewModel() {

  private val _submitFirestoreVariableResult = MutableLiveData<Event<SubmitResult>>()
  val submitFirestoreVariableResult: LiveData<Event<SubmitResult>> =
    _submitFirestoreVariableResult

  /**
   * Success is the only constant, so observers only need to tell it apart from null.
   */
  enum class SubmitResult {
    Success
  }

  fun submitFirestoreVariable(key: String, value: Any) {
    saveFirestoreVariablesUseCase(
      key = key,
      value = value
    )
    // Success is set once the use case call returns; setting value directly requires the main
    // thread, which holds here because the callers are click listeners.
    this._submitFirestoreVariableResult.value = Event(SubmitResult.Success)
  }
}
