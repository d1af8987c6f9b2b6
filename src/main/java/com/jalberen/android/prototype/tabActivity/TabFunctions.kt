package com.jalberen.android.prototype.tabActivity

import android.content.Context
import com.jalberen.android.prototype.app.App
import com.jalberen.android.shared.model.MainTabConfig

/**
 * The tab config from the backend (the app graph's ContentRepository); empty when it cannot be
 * loaded.
 */
@Suppress("UNUSED_PARAMETER")
suspend fun loadTabs(context: Context): List<MainTabConfig> = App.component.contentRepository().getTabs()
