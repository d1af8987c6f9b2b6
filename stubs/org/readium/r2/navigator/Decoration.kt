// Stand-in for Readium's navigator (a renderer, not served): see README.
package org.readium.r2.navigator

import android.os.Bundle
import org.readium.r2.shared.publication.Locator

/**
 * Something drawn over the text at locator, such as a highlight.
 */
data class Decoration(
    val id: String,
    val locator: Locator,
    val style: Style,
    val extras: Bundle = Bundle(),
) {
    interface Style {
        data class Highlight(val tint: Int) : Style
    }
}
