package com.jalberen.android.ui.rules

/**
 * Marker for a rule a UIRules answers. Each rule type names the kind of answer it asks for: a
 * Text rule gives a String, a Bool rule a Boolean and a Res rule a resource id.
 */
interface UIRule {
    interface Text : UIRule
    interface Bool : UIRule
    interface Res : UIRule
}
