/*
 * Gives ViewModelProvider a FirestoreVariableViewModel built with the injected save use case when
 * the requested class is that class or one of its supertypes; any other requested class throws
 * IllegalArgumentException.
 */
package com.jalberen.android.prototype.firestoreVariable

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.jalberen.android.prototype.usecases.SaveFirestoreVariablesUseCase
import javax.inject.Inject

/** Builds FirestoreVariableViewModel over the save use case. */
class FirestoreVariableViewModelFactory @Inject constructor(
  private val saveFirestoreVariablesUseCase: SaveFirestoreVariablesUseCase
) : ViewModelProvider.Factory {

  @Suppress("UNCHECKED_CAST")
  override fun <T : ViewModel> create(modelClass: Class<T>): T {
    if (modelClass.isAssignableFrom(FirestoreVariableViewModel::class.java)) {
      return FirestoreVariableViewModel(saveFirestoreVariablesUseCase) as T
    }
    throw IllegalArgumentException("Unknown class name")
  }
}
