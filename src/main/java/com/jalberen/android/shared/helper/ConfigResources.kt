package com.jalberen.android.shared.helper

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.jalberen.android.shared.R
import com.jalberen.android.shared.model.Offering
import splitties.init.appCtx

/**
 * The app's configuration, read from resources.
 */
object ConfigResources {

    /**
     * The RevenueCat offerings the paywall heads, each with the name of its heading string.
     */
    fun getRevenueCatOfferings(): List<Offering> =
        appCtx.resources.openRawResource(R.raw.config_revenuecat_offerings).reader().use {
            Gson().fromJson(it, object : TypeToken<List<Offering>>() {}.type)
        }
}
