/*
 * Builds the app's Compose theme from resource colors and passed-in style values, then exposes the
 * custom colors, dimensions, shapes and flags through composition locals. Inside that provider
 * scope it makes sure the splitties app context exists, initializes the ThreeTen time library with
 * it, and renders content inside MaterialTheme.
 */
package com.jalberen.android.ui.theme

import androidx.compose.material.MaterialTheme
import androidx.compose.material.LocalContentColor
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import com.jalberen.android.ui.util.AppCtxProvider
import com.jalberen.android.ui.util.AppFlags
import com.jalberen.android.ui.util.LocalAppFlags
import com.jakewharton.threetenabp.AndroidThreeTen
import splitties.init.appCtx

@Composable
fun AppTheme(dimensions: AppDimensions = AppStyle.dimensions,
             shapes: AppShapes = AppStyle.shapes,
             flags: AppFlags = AppStyle.flags,
             content: @Composable () -> Unit) {

    val colors = generateColors()
    val customColors = generateCustomColors()

    // Content color defaults to onBackground, so text and icons use the backdrop-on color unless
    // they set their own.
    CompositionLocalProvider(LocalColors provides customColors,
                             LocalDimensions provides dimensions,
                             LocalShapes provides shapes,
                             LocalAppFlags provides flags,
                             LocalContentColor provides colors.onBackground) {

        // This must run before AndroidThreeTen.init, because that call reads appCtx, which
        // AppCtxProvider fills from LocalContext when it is not yet set.
        AppCtxProvider()
        AndroidThreeTen.init(appCtx)

        MaterialTheme(
            colors = colors,
            typography = typography,
            shapes = generateShapes(),
            content = content
        )
    }
}
