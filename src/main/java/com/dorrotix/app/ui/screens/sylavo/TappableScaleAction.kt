/*
 * Scales a graphics layer equally on both axes from one state value.
 */
package com.dorrotix.app.ui.screens.sylavo

import androidx.compose.runtime.State
import androidx.compose.ui.graphics.GraphicsLayerScope

private class TappableScaleAction(private val scale: State<Float>) : (GraphicsLayerScope) -> Unit {
    override fun invoke(graphicsLayer: GraphicsLayerScope) {
        // Because the value is read inside the layer block, scale changes only redraw the layer
        // and do not recompose.
        val value = scale.value
        graphicsLayer.scaleX = value
        graphicsLayer.scaleY = value
    }
}
