/*
 * Copies one actor frame's scale, rotation and offsets onto a graphics layer, so the hero moves as
 * the frame says.
 */
package com.dorrotix.app.ui.screens

import androidx.compose.ui.graphics.GraphicsLayerScope
import androidx.compose.ui.unit.dp

import com.dorrotix.app.ui.components.XiaoshunActorFrame

private class XiaoshunHeroActorLayer(
    private val actor: XiaoshunActorFrame,
) : (GraphicsLayerScope) -> Unit {
    override fun invoke(layer: GraphicsLayerScope): Unit = with(layer) {
        scaleX = actor.scaleX
        scaleY = actor.scaleY
        rotationZ = actor.rotationZ
        // Both offsets are stored in dp and converted with the layer's density. For example, 4dp
        // at density 2.5 becomes 10px.
        translationX = actor.glanceXDp.dp.toPx()
        translationY = actor.translationYDp.dp.toPx()
    }
}
