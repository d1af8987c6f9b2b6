package com.jalberen.android.prototype.app

import android.content.Context
import splitties.init.appCtx

/**
 * App settings kept on this device (SharedPreferences): the push token last saved for the user.
 */
class AppPrefs {
    private val prefs = appCtx.getSharedPreferences("app", Context.MODE_PRIVATE)

    var fcmToken: String?
        get() = prefs.getString(KEY_FCM_TOKEN, null)
        set(value) = prefs.edit().putString(KEY_FCM_TOKEN, value).apply()

    private companion object {
        const val KEY_FCM_TOKEN = "fcmToken"
    }
}
