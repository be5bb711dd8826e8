/*
 * Renders one lazy-list row of archive summary cards. invoke takes an item scope and an index,
 * reads that entry of items as a list of ArchiveCard.Row, and lays those rows out side by side.
 * Each card shows a tinted swatch, the row's label and its count. Clicking a card runs the
 * callback chosen by its label. The callbacks are constructor fields, so one instance serves every
 * index of the list.
 */
package com.dorrotix.app.ui.screens

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp

import com.dorrotix.app.data.share.ArchiveCard
import com.dorrotix.app.ui.theme.AppColors
import com.dorrotix.app.ui.theme.AppShapes
import com.dorrotix.app.ui.theme.AppSpacing
import com.dorrotix.app.ui.theme.AppType

internal class ArchiveItemContent(
    private val items: List<Any>,
    private val onOpenHealth: () -> Unit,
    private val onOpenMood: () -> Unit,
    private val onOpenDiet: () -> Unit,
    private val onOpenFamily: () -> Unit,
    private val onOpenTimeline: () -> Unit
) {
    /**
     * index must be a valid position in items, or the lookup throws IndexOutOfBoundsException.
     */
    @Composable operator fun invoke(scope: LazyItemScope, index: Int) {
        // Each entry of items must be a list of rows. The cast is unchecked, so a non-list entry
        // throws ClassCastException here.
        val row = items[index] as List<ArchiveCard.Row>
        // Each card opens the section matching its label; unknown labels fall back to family
        val rowOnClick: (String) -> (() -> Unit) = { label ->
            when (label) {
                "生理指标" -> onOpenHealth
                "心情" -> onOpenMood
                "饮食" -> onOpenDiet
                "家族记忆" -> onOpenFamily
                "时间轴片段" -> onOpenTimeline
                else -> onOpenFamily
            }
        }
        Row(modifier = Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.spacedBy(AppSpacing.md), verticalAlignment = Alignment.Top) {
            row.forEach { r ->
                Card(modifier = Modifier.weight(1f).clickable(onClick = rowOnClick(r.label)), shape = AppShapes.card, colors = CardDefaults.cardColors(containerColor = AppColors.bgCard)) {
                    Column(modifier = Modifier.padding(AppSpacing.lg)) {
                        // The swatch uses the row's color at 14% opacity, so it shows as a pale
                        // tint rather than a solid fill.
                        Box(modifier = Modifier.size(26.dp).background(Color(r.color).copy(alpha = 0.14f), RoundedCornerShape(9.dp)))
                        Spacer(modifier = Modifier.height(10.dp))
                        Text(r.label, color = AppColors.textSecondary, fontSize = AppType.sub)
                        Spacer(modifier = Modifier.height(4.dp))
                        Text("${r.count}", color = AppColors.textPrimary, fontSize = AppType.cardTitle, fontWeight = FontWeight.W700)
                    }
                }
            }
            // A lone card keeps half the width
            if (row.size == 1) Spacer(modifier = Modifier.weight(1f))
        }
    }
}
