package com.jalberen.android.shared.model.config

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/**
 * key names the variable a screen asks for; heading and message are string resource names.
 */
@Parcelize
data class OnboardingSingleConfig(
    val key: String,
    val heading: String? = null,
    val message: String? = null
) : Parcelable
