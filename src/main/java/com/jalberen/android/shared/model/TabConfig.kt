package com.jalberen.android.shared.model

/**
 * What a bottom tab and a sub-tab share: the label, either literal or a string resource named by
 * label_ref.
 */
abstract class TabConfig {
    abstract val icon_res: String?
    abstract val label_ref: String?
    abstract val label: String
    abstract val endpoint_id: String?
    abstract val background_image: String?
    abstract val index: Int
}
