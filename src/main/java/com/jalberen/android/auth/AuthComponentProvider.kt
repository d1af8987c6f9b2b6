package com.jalberen.android.auth

import android.content.Context
import com.jalberen.android.shared.di.SharedInjectHelper

object AuthComponentProvider {
    private lateinit var component: AuthComponent

    /**
     * Builds the component on first call only (and again for a new Application); applicationContext
     * keeps an Activity from being held.
     */
    fun getComponent(appContext: Context): AuthComponent {
        if (!::component.isInitialized || component.appContext() !== appContext.applicationContext) {
            component = DaggerAuthComponent.factory().create(
                SharedInjectHelper.provideSharedComponent(appContext.applicationContext)
            )
        }
        return component
    }
}
