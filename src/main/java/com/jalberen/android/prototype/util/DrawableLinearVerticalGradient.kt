package com.jalberen.android.prototype.util

import android.graphics.drawable.ShapeDrawable
import android.graphics.drawable.shapes.RectShape
import android.graphics.LinearGradient
import android.graphics.Shader

/**
 * A top-to-bottom gradient over the whole bounds: colors at the given positions (0 top, 1 bottom).
 */
class DrawableLinearVerticalGradient(colors: IntArray, positions: FloatArray) : ShapeDrawable(RectShape()) {
    init {
        shaderFactory = object : ShaderFactory() {
            override fun resize(width: Int, height: Int): Shader =
                LinearGradient(0f, 0f, 0f, height.toFloat(), colors, positions, Shader.TileMode.CLAMP)
        }
    }
}
