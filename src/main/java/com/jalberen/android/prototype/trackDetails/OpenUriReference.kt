/*
 * Wraps the fragment as a (Uri) -> Unit callback that forwards each URI to its openUri extension.
 */
package com.jalberen.android.prototype.trackDetails

import android.net.Uri

import androidx.fragment.app.Fragment

import com.jalberen.android.prototype.util.ktx.openUri

internal class OpenUriReference(
    private val fragment: Fragment,
) : (Uri) -> Unit {
    override fun invoke(uri: Uri) {
        fragment.openUri(uri)
    }
}
