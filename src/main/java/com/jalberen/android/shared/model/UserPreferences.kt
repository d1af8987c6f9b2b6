/*
 * Groups a user's uid, tab setup, profile variables, install id and ebook search term.
 */
package com.jalberen.android.shared.model

data class UserPreferences(
    val uid: String,
    val tabConfig: List<MainTabConfig>,
    val profileVariables: List<ProfileVariable>,
    val installId: String,
    val ebookSearchTerm: String
)
