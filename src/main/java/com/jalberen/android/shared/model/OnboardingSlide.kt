/*
 * Gson fills these fields from the JSON keys text, image, background_image and background_video.
 * Only the text field is declared non-null.
 */
package com.jalberen.android.shared.model

import com.google.gson.annotations.SerializedName

data class OnboardingSlide(
    @SerializedName("text") val textResourceId: String,
    @SerializedName("image") val imageResourceId: String?,
    @SerializedName(value =  "background_image") val backgroundImageRes: String?,
    @SerializedName(value = "background_video") val backgroundVideoRes: String?
)
