package com.jalberen.android.shared.di

import android.content.Context

object SharedInjectHelper {
    private var component: SharedComponent? = null

    /**
     * The app's one shared graph, built on the first call (a new Application gets a new one).
     */
    @Synchronized
    fun provideSharedComponent(context: Context): SharedComponent {
        val appContext = context.applicationContext
        return component?.takeIf { it.appContext() === appContext }
            ?: DaggerSharedComponent.builder()
                .sharedModule(SharedModule(appContext))
                .build()
                .also { component = it }
    }
}
