/*
 * Applies the same transform as the actor layer, so the lid overlay stays lined up with the body.
 */
package com.dorrotix.app.ui.screens

import androidx.compose.ui.graphics.GraphicsLayerScope
import androidx.compose.ui.unit.dp

import com.dorrotix.app.ui.components.XiaoshunActorFrame

private class XiaoshunHeroActorLidLayer(
    private val actor: XiaoshunActorFrame,
) : (GraphicsLayerScope) -> Unit {
    override fun invoke(layer: GraphicsLayerScope): Unit = with(layer) {
        // Alpha follows lidClose, so the lid overlay is transparent at 0 and opaque at 1.
        alpha = actor.lidClose
        scaleX = actor.scaleX
        scaleY = actor.scaleY
        rotationZ = actor.rotationZ
        translationX = actor.glanceXDp.dp.toPx()
        translationY = actor.translationYDp.dp.toPx()
    }
}
