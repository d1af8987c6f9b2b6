// Stand-in for Readium's navigator (a renderer, not served): see README.
package org.readium.r2.navigator

import android.graphics.RectF
import kotlinx.coroutines.flow.StateFlow
import org.readium.r2.shared.publication.Locator
import org.readium.r2.shared.publication.Publication

interface Navigator {
    val publication: Publication
    val currentLocator: StateFlow<Locator>

    /**
     * False when the locator names no resource of the publication.
     */
    fun go(locator: Locator, animated: Boolean = false, completion: () -> Unit = {}): Boolean
}

interface DecorableNavigator : Navigator {
    /**
     * Replaces the decorations of the group.
     */
    suspend fun applyDecorations(decorations: List<Decoration>, group: String)
}

interface SelectableNavigator : Navigator {
    /**
     * The text the user has selected, or null.
     */
    suspend fun currentSelection(): Selection?
    fun clearSelection()
}

data class Selection(val locator: Locator, val rect: RectF?)
