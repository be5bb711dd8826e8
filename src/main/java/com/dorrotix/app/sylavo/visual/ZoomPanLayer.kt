/*
 * Copies the shared zoom and pan state onto a graphics layer each time the block runs, so the
 * content is transformed as it is drawn.
 */
package com.dorrotix.app.sylavo.visual

import androidx.compose.runtime.MutableState
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.GraphicsLayerScope

// graphicsLayer 块：按当前缩放与平移变换画布。
internal class ZoomPanLayer(
    private val zoom: MutableState<Float>,
    private val pan: MutableState<Offset>,
) : (GraphicsLayerScope) -> Unit {
    override fun invoke(it: GraphicsLayerScope) {
        // Both axes use the same factor, so zoom stays uniform; a value of 1 keeps the original
        // size.
        it.scaleX = zoom.value
        it.scaleY = zoom.value
        it.translationX = pan.value.x
        it.translationY = pan.value.y
    }
}
