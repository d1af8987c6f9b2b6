/*
 * Turns stored annotations into yellow highlight decorations and applies them to the navigator as
 * the "highlights" group.
 */
package com.jalberen.android.player.readium.reader

import android.graphics.Color
import android.os.Bundle
import com.jalberen.android.player.model.EbookAnnotation
import org.readium.r2.navigator.DecorableNavigator
import org.readium.r2.navigator.Decoration
import org.readium.r2.navigator.Navigator

internal class ReadiumReaderAnnotationsHelper(private val navigator: Navigator) {

    suspend fun applyHighlights(highlights: List<EbookAnnotation>) {
        val decorations = highlights.map {
            Decoration(
                id = it.id,
                locator = it.target.toLocator()!!,
                style = Decoration.Style.Highlight(tint = Color.YELLOW),
                extras = Bundle().apply {
                    putString("id", it.id)
                }
            )
        }
        (navigator as DecorableNavigator).applyDecorations(decorations, "highlights")
    }

}
