/*
 * Holds one empty composable lambda for the settings screen, created once and usable as a slot
 * that draws nothing.
 */
package com.jalberen.android.prototype.settings

import androidx.compose.runtime.Composable

@Suppress("MatchingDeclarationName")
object ComposableSingletons {
  @Suppress("MatchingDeclarationName", "ObjectPropertyNaming")
  object SettingsFragmentKt {
    internal val `lambda-1`: @Composable () -> Unit = @androidx.compose.runtime.Composable {
    }
  }
}
