/*
 * Renders a health trend card: a header, a horizontally scrollable row of six metric tabs, a chart
 * for the selected metric and a footer note. The caller owns the MutableState, which holds the
 * label of the selected tab. Tapping a tab writes its label into that state, and the recomposition
 * that follows picks the chart by matching the same string. Each chart's data comes from seriesOf,
 * called with trendDays, byDate and a value selector for that metric.
 */
package com.dorrotix.app.ui.screens

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.dorrotix.app.data.local.entity.HealthEntity
import com.dorrotix.app.ui.components.ChartPoint
import com.dorrotix.app.ui.components.XsIcons
import com.dorrotix.app.ui.theme.AppColors
import com.dorrotix.app.ui.theme.AppShapes
import com.dorrotix.app.ui.theme.AppSpacing
import com.dorrotix.app.ui.theme.AppType
import java.time.LocalDate

/**
 * This is declared on ColumnScope, so it can only be called inside a Column. state.value should
 * equal one of the tab labels exactly, because both the tab highlight and the chart switch compare
 * plain strings.
 */
@Composable
internal fun ColumnScope.TrendCardContent(
    state: MutableState<String>,
    trendDays: List<LocalDate>,
    byDate: Map<String, HealthEntity>,
) {
    Column(Modifier.padding(AppSpacing.lg)) {
        Row(
            Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically,
        ) {
            Text("近 30 天", color = AppColors.textPrimary, fontSize = AppType.cardTitle, fontWeight = FontWeight.W700)
            // The weighted spacer takes all the free width, which pushes the icon and caption to
            // the right edge of the row.
            Spacer(Modifier.weight(1f))
            Icon(XsIcons.trend, null, Modifier.size(AppSpacing.lg), tint = AppColors.textTertiary)
            Spacer(Modifier.width(AppSpacing.sm))
            Text("按天记录", color = AppColors.textTertiary, fontSize = AppType.caption)
        }
        Spacer(Modifier.height(AppSpacing.md))
        // Horizontal scrolling lets the six pills run past the edge of a narrow screen instead of
        // being squeezed. The scroll position is remembered across recompositions.
        Row(
            Modifier
                .fillMaxWidth()
                .horizontalScroll(rememberScrollState()),
            horizontalArrangement = Arrangement.spacedBy(AppSpacing.sm),
            verticalAlignment = Alignment.Top,
        ) {
            // These labels must stay identical to the branch keys in the when below. If they
            // differ, no pill shows as selected and the chart falls through to the else branch.
            listOf("血压", "血糖", "体重", "体温", "睡眠", "步数").forEach { type ->
                val selected = type == state.value
                // Click handler is remembered per tab and selects that tab as the current trend
                val onSelect = remember(type) { { state.value = type } }
                // A selected pill gets a soft fill and a transparent border. An unselected pill
                // has a transparent fill and a hairline outline. Because the border is always
                // drawn, both states keep the same size.
                Box(
                    Modifier
                        .clip(AppShapes.pill)
                        .background(if (selected) AppColors.brandSoft else Color.Transparent)
                        .border(AppSpacing.hairline, if (selected) Color.Transparent else AppColors.cardBorder, AppShapes.pill)
                        .clickable(onClick = onSelect)
                        .padding(horizontal = AppSpacing.md, vertical = 6.dp),
                ) {
                    Text(
                        type,
                        color = if (selected) AppColors.brandDeep else AppColors.textSecondary,
                        fontSize = AppType.sub,
                        fontWeight = if (selected) FontWeight.W700 else FontWeight.W500,
                    )
                }
            }
        }

        Spacer(Modifier.height(AppSpacing.md))

        // Any value that matches none of the first five labels renders the else bar chart. This
        // covers the sixth tab and any unexpected string.
        MetricChart(state.value) { seriesOf(trendDays, byDate, it) }

        Spacer(Modifier.height(10.dp))

        // A fixed footer note sits below the chart, with an icon sized like the one in the header.
        Row(verticalAlignment = Alignment.CenterVertically) {
            Icon(XsIcons.check, null, Modifier.size(AppSpacing.lg), tint = AppColors.textTertiary)
            Spacer(Modifier.width(AppSpacing.sm))
            Text("没记的那天留空，不补值；只作记录，不作判断", color = AppColors.textTertiary, fontSize = AppType.caption)
        }
    }
}

/**
 * One point per day of trendDays, labelled month/day without zero padding. A day with no record,
 * or whose selected value is not positive, is a gap (null value), never a zero.
 */
internal fun seriesOf(
    trendDays: List<LocalDate>,
    byDate: Map<String, HealthEntity>,
    selector: (HealthEntity) -> Float?,
): List<ChartPoint> = trendDays.map { date ->
    val value = byDate[date.toString()]?.let(selector)?.takeIf { it > 0f }
    ChartPoint("${date.monthValue}/${date.dayOfMonth}", value)
}
