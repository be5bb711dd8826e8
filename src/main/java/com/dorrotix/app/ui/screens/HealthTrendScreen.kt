/*
 * Full-page 30-day trend of the health records: a back row with the title, then the trend card
 * whose metric tabs pick the chart. The records come in as a list and are matched to the last 30
 * days by their date key; the selected tab lives here.
 */
package com.dorrotix.app.ui.screens

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.dorrotix.app.data.local.entity.HealthEntity
import com.dorrotix.app.ui.components.XsIcons
import com.dorrotix.app.ui.theme.AppColors
import com.dorrotix.app.ui.theme.AppShapes
import com.dorrotix.app.ui.theme.AppSpacing
import com.dorrotix.app.ui.theme.AppType
import java.time.LocalDate

/**
 * The selected tab starts at blood pressure and is kept only while this screen stays composed. The
 * day list and the date lookup are remembered with keys, so they are rebuilt only when their
 * inputs change.
 */
@Composable
fun HealthTrendScreen(series: List<HealthEntity>, onBack: () -> Unit) {
    val metric = remember { mutableStateOf("血压") }
    // Last 30 days, oldest first.
    val today = LocalDate.now()
    // LocalDate.now() reads the system default time zone on every recomposition, but the list is
    // rebuilt only when that date changes. Index 0 is today minus 29 days and index 29 is today.
    val trendDays = remember(today) { (29 downTo 0).map { today.minusDays(it.toLong()) } }
    // If two records share a dateKey, associateBy keeps the last one in the list. The map is
    // rebuilt whenever a different series list is passed in.
    val byDate = remember(series) { series.associateBy { it.dateKey } }
    Column(Modifier.fillMaxSize().padding(horizontal = AppSpacing.lg)) {
        Row(Modifier.fillMaxWidth().padding(vertical = AppSpacing.sm), verticalAlignment = Alignment.CenterVertically) {
            // This is a 44 dp circular back button. clip comes before background and clickable, so
            // both the fill and the touch area follow the circle.
            Box(
                Modifier.size(44.dp).clip(CircleShape).background(AppColors.bgCard).clickable(onClick = onBack),
                contentAlignment = Alignment.Center,
            ) {
                Icon(XsIcons.back, contentDescription = "返回", modifier = Modifier.size(AppSpacing.pageH), tint = AppColors.textSecondary)
            }
            Spacer(Modifier.width(AppSpacing.lg))
            Text("30 日趋势", color = AppColors.textPrimary, fontSize = AppType.title, fontWeight = FontWeight.W700)
        }
        Spacer(Modifier.height(AppSpacing.md))
        // Clip, background and border all use the same card shape, so the fill and the outline
        // line up at the corners.
        Column(
            Modifier.fillMaxWidth().clip(AppShapes.card).background(AppColors.bgCard)
                .border(AppSpacing.hairline, AppColors.cardBorder, AppShapes.card),
        ) {
            // The MutableState itself is passed rather than its value, so the card content can
            // both read the selected tab and change it.
            TrendCardContent(metric, trendDays, byDate)
        }
    }
}
