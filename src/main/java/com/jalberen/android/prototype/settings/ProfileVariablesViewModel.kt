/*
 * Keeps the profile variables as Compose state, loaded once from user preferences. A selection
 * updates that state first, then saves it, clears the tab configuration and sends a tab refresh
 * event, in that order.
 */
package com.jalberen.android.prototype.settings

import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.jalberen.android.shared.data.UserPreferencesRepository
import com.jalberen.android.shared.model.ProfileVariable
import com.jalberen.android.shared.util.AppEvent
import com.jalberen.android.shared.util.EventBus
import javax.inject.Inject
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch

class ProfileVariablesViewModel @Inject constructor(
  private val repository: UserPreferencesRepository,
  private val eventBus: EventBus,
) : ViewModel() {

  val variables = mutableStateOf(emptyList<ProfileVariable>())

  init {
    viewModelScope.launch {
      // Only the first emitted preferences are read, so later changes to the stored list do not
      // update variables.
      val prefs = repository.userPreferencesFlow.first()
      variables.value = prefs.profileVariables
    }
  }

  fun selectProfileValues(variable: ProfileVariable, values: List<ProfileVariable.ProfileValue>) =
    viewModelScope.launch {
      // Matches on key; multi-select variables take the whole list, while others keep only the
      // first value, or null when values is empty.
      val newValue = variables.value.map {
        if (it.key == variable.key) {
          if (it.selectMultiple) {
            it.copy(selectedValues = values)
          } else {
            it.copy(selectedValue = values.firstOrNull())
          }
        } else it
      }
      variables.value = newValue
      repository.selectProfileValue(variable, values)
      repository.clearTabConfig()
      eventBus.send(AppEvent.RefreshTabs)
    }
}
