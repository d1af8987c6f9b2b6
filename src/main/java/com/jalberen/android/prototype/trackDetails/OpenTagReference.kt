/*
 * Wraps the fragment as a (Tag) -> Unit callback that forwards each tag to its openTag extension.
 */
package com.jalberen.android.prototype.trackDetails

import androidx.fragment.app.Fragment

import com.jalberen.android.player.model.Tag
import com.jalberen.android.prototype.util.ktx.openTag

internal class OpenTagReference(
    private val fragment: Fragment,
) : (Tag) -> Unit {
    override fun invoke(tag: Tag) {
        fragment.openTag(tag)
    }
}
