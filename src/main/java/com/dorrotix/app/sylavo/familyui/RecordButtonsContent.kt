/*
 * Draws two action pills side by side inside a lazy list item: the filled purple pill starts a new
 * record through onAddRecord, and the soft pill opens the gallery through onOpenGallery.
 */
package com.dorrotix.app.sylavo.familyui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp

/**
 * Both callbacks are given by the caller; this class only passes them to the pills.
 */
internal class RecordButtonsContent(private val onAddRecord: () -> Unit, private val onOpenGallery: () -> Unit) {
    @Composable
    operator fun invoke(scope: LazyItemScope) {
        // Two equally wide pills side by side.
        Row(horizontalArrangement = Arrangement.spacedBy(10.dp)) {
            // Each pill has weight(1f), so the two share the width left after the 10 dp gap
            // equally, whatever their label length.
            ProfilePill(text = "写一段关于他/她的话", bg = PPurple, modifier = Modifier.weight(1f), textColor = Color.White, onClick = onAddRecord)
            // Soft background with purple text, the reverse of the first pill's colors.
            ProfilePill(text = "听故事", bg = PPurpleSoft, modifier = Modifier.weight(1f), textColor = PPurple, onClick = onOpenGallery)
        }
    }
}
