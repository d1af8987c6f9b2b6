/*
 * Keeps every value as a string preference. The tab config and profile variables are lists turned
 * into JSON with Gson and read back through TypeTokens. userPreferencesFlow rebuilds the whole
 * UserPreferences on each DataStore change, reading missing keys as empty strings or lists.
 * Install id and ebook search term are read here but never written by this class.
 */
package com.jalberen.android.shared.data

import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.edit
import androidx.datastore.preferences.core.stringPreferencesKey
import com.jalberen.android.shared.model.MainTabConfig
import com.jalberen.android.shared.model.ProfileVariable
import com.jalberen.android.shared.model.UserPreferences
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map

/**
 * The user's preferences on this device (DataStore): uid, the tab config last loaded, and the
 * profile variables with the values chosen.
 */
class UserPreferencesRepository(private val dataStore: DataStore<Preferences>) {

    /**
     * One Gson instance serves both the writes and the reads, so the JSON format is the same both
     * ways.
     */
    private val gson = Gson()

    val userPreferencesFlow: Flow<UserPreferences> = dataStore.data.map { prefs ->
        UserPreferences(
            uid = prefs[UID].orEmpty(),
            tabConfig = prefs[TAB_CONFIG]?.let { gson.fromJson<List<MainTabConfig>>(it, TAB_CONFIG_TYPE) }.orEmpty(),
            profileVariables = profileVariables(prefs),
            installId = prefs[INSTALL_ID].orEmpty(),
            ebookSearchTerm = prefs[EBOOK_SEARCH_TERM].orEmpty(),
        )
    }

    suspend fun saveUid(uid: String) {
        dataStore.edit { it[UID] = uid }
    }

    suspend fun clearUid() {
        dataStore.edit { it.remove(UID) }
    }

    suspend fun saveTabConfig(tabConfig: List<MainTabConfig>) {
        dataStore.edit { it[TAB_CONFIG] = gson.toJson(tabConfig) }
    }

    suspend fun clearTabConfig() {
        dataStore.edit { it.remove(TAB_CONFIG) }
    }

    /** Keeps the variable with the values chosen: all of them, or the first for a single choice. */
    suspend fun selectProfileValue(variable: ProfileVariable, values: List<ProfileVariable.ProfileValue>) {
        // The read, replace and write happen inside one edit, and DataStore runs edits one at a
        // time, so concurrent selections do not lose each other's changes.
        dataStore.edit { prefs ->
            val selected = if (variable.selectMultiple) {
                variable.copy(selectedValues = values)
            } else {
                // A single choice keeps at most one value and clears any list; an empty values
                // list leaves selectedValue null.
                variable.copy(selectedValue = values.firstOrNull(), selectedValues = emptyList())
            }
            // Removing by key keeps one entry per variable, and the changed one moves to the end,
            // e.g. [a, b, c] with b chosen gives [a, c, b].
            val others = profileVariables(prefs).filter { it.key != variable.key }
            prefs[PROFILE_VARIABLES] = gson.toJson(others + selected)
        }
    }

    /**
     * No stored list reads as empty, so the first selection starts a new list.
     */
    private fun profileVariables(prefs: Preferences): List<ProfileVariable> =
        prefs[PROFILE_VARIABLES]?.let { gson.fromJson<List<ProfileVariable>>(it, PROFILE_VARIABLES_TYPE) }.orEmpty()

    private companion object {
        val UID = stringPreferencesKey("uid")
        val TAB_CONFIG = stringPreferencesKey("tab_config")
        val PROFILE_VARIABLES = stringPreferencesKey("profile_variables")
        val INSTALL_ID = stringPreferencesKey("install_id")
        val EBOOK_SEARCH_TERM = stringPreferencesKey("ebook_search_term")
        // The TypeTokens keep the element types, so Gson builds MainTabConfig and ProfileVariable
        // objects instead of generic maps.
        val TAB_CONFIG_TYPE = object : TypeToken<List<MainTabConfig>>() {}.type
        val PROFILE_VARIABLES_TYPE = object : TypeToken<List<ProfileVariable>>() {}.type
    }
}
