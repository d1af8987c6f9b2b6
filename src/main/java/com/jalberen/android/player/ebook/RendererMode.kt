/*
 * Three renderer choices, used by ReaderConfiguration.rendererMode.
 */
package com.jalberen.android.player.ebook

public enum class RendererMode {
    Auto,
    FlipBook,
    Stack
}
