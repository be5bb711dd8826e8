/*
 * The four card bodies that HealthScreenBoxContent lays out: today's record of the current member,
 * the label of the record button, the mood card with its five mood buttons and the 30-day trend
 * card whose metric tabs pick the chart. A value of zero means the metric was not entered.
 */
package com.dorrotix.app.ui.screens

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.dorrotix.app.data.local.entity.HealthEntity
import com.dorrotix.app.ui.components.ChartPoint
import com.dorrotix.app.ui.components.TrendBarChart
import com.dorrotix.app.ui.components.TrendLineChart
import com.dorrotix.app.ui.components.XsIcons
import com.dorrotix.app.ui.components.xsMoodVector
import com.dorrotix.app.ui.theme.AppColors
import com.dorrotix.app.ui.theme.AppShapes
import com.dorrotix.app.ui.theme.AppSpacing
import com.dorrotix.app.ui.theme.AppType
import com.dorrotix.app.viewmodel.AppViewModel
import java.util.Locale

/**
 * The placeholder shows unless there is a record for today and its entity is non-null. Otherwise
 * there is one legend line for each metric above zero, in the fixed order below.
 */
@Composable
internal fun HealthTodayCardContent(hasTodayRecord: Boolean, memberName: String, health: HealthEntity?) {
    Column(Modifier.padding(AppSpacing.lg), verticalArrangement = Arrangement.spacedBy(AppSpacing.sm)) {
        Text("今日记录 · $memberName", color = AppColors.textPrimary, fontSize = AppType.cardTitle, fontWeight = FontWeight.W700)
        if (!hasTodayRecord || health == null) {
            Text("今天还没有记录", color = AppColors.textTertiary, fontSize = AppType.sub)
        } else {
        // Formats to one decimal place with Locale.US, so the separator is always a dot whatever
        // the device locale; for example, 72.34 becomes "72.3".
        val one = { v: Float -> String.format(Locale.US, "%.1f", v) }
        if (health.heartRate > 0) PieceLegend(XsIcons.watch, "心率", "${health.heartRate} 次/分", AppColors.catHealthSolid)
        // Only systolic decides whether blood pressure is shown; diastolic is printed as stored,
        // even when it is zero.
        if (health.systolic > 0) PieceLegend(XsIcons.life, "血压", "${health.systolic}/${health.diastolic} mmHg", AppColors.catMemorySolid)
        if (health.glucose > 0f) PieceLegend(XsIcons.drop, "血糖", "${one(health.glucose)} mmol/L", AppColors.catPhotoSolid)
        if (health.weightKg > 0f) PieceLegend(XsIcons.scale, "体重", "${one(health.weightKg)} kg", AppColors.catDailySolid)
        if (health.temperature > 0f) PieceLegend(XsIcons.health, "体温", "${one(health.temperature)} ℃", AppColors.catMemorySolid)
        if (health.sleepHours > 0f) PieceLegend(XsIcons.moon, "睡眠", "${one(health.sleepHours)} 小时", AppColors.catAnniversarySolid)
        if (health.steps > 0) PieceLegend(XsIcons.trend, "步数", "${health.steps} 步", AppColors.catHealthSolid)
        }
    }
}

/**
 * Emits the icon, the spacer and the text with no container of its own, so the caller's slot, such
 * as a button's Row content, lays them out side by side. No tint or colour is set, so all three
 * take the enclosing content colour.
 */
@Composable
internal fun HealthRecordButtonContent() {
    Icon(XsIcons.plus, contentDescription = null, modifier = Modifier.size(AppSpacing.xl))
    Spacer(Modifier.width(AppSpacing.sm))
    Text("记录生理指标", fontSize = AppType.body, fontWeight = FontWeight.W600)
}

/** Five mood buttons; a tap stores that level for today through MoodSelectHandler. */
@Composable
internal fun HealthMoodCardContent(moodDays7: Int, health: HealthEntity?, viewModel: AppViewModel) {
    Column(Modifier.padding(AppSpacing.lg)) {
        Text("今日心情", color = AppColors.textPrimary, fontSize = AppType.cardTitle, fontWeight = FontWeight.W700)
        // moodDays7 is displayed as given; this card does not count it.
        Text("近 7 天记录了 $moodDays7 天", color = AppColors.textTertiary, fontSize = AppType.caption)
        Spacer(Modifier.height(AppSpacing.md))
        Row(Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.SpaceBetween) {
            // Mood levels run from 1 to 5, while moodLabels is indexed from zero. So idx 0 is mood
            // 1 and takes moodLabels[0].
            repeat(5) { idx ->
                val mood = idx + 1
                // When there is no record for today, health is null and no button is selected.
                val selected = health?.mood == mood
                Box(
                    Modifier.size(AppSpacing.huge).clip(CircleShape)
                        .background(if (selected) AppColors.catAnniversarySoft else AppColors.bgGradTop)
                        .clickable(onClick = MoodSelectHandler(viewModel, mood)),
                    contentAlignment = Alignment.Center,
                ) {
                    Icon(
                        xsMoodVector(mood), contentDescription = moodLabels[idx], modifier = Modifier.size(25.dp),
                        tint = if (selected) AppColors.catAnniversaryInk else AppColors.catAnniversarySolid,
                    )
                }
            }
        }
    }
}

/** Metric tabs and the chart of the selected one; the points come from the caller's seriesOf. */
@Composable
internal fun HealthTrendCardContent(
    selectedMetric: String,
    onSelectMetric: (String) -> Unit,
    seriesOf: ((HealthEntity) -> Float?) -> List<ChartPoint>,
) {
    Column(Modifier.padding(AppSpacing.lg)) {
        // The period in the heading is fixed text. Which days the chart covers depends only on the
        // series that seriesOf returns.
        Text("近 30 天", color = AppColors.textPrimary, fontSize = AppType.cardTitle, fontWeight = FontWeight.W700)
        Spacer(Modifier.height(AppSpacing.md))
        Row(Modifier.fillMaxWidth().horizontalScroll(rememberScrollState()), horizontalArrangement = Arrangement.spacedBy(AppSpacing.sm)) {
            // These labels must match the branches in MetricChart string for string. A tab that
            // matches none of them would fall through to the steps chart. Heart rate has no tab.
            listOf("血压", "血糖", "体重", "体温", "睡眠", "步数").forEach { type ->
                val selected = type == selectedMetric
                // clickable comes before padding, so the whole padded pill is tappable. The
                // selected pill swaps the card border for a transparent one and gains the soft
                // brand fill.
                Box(
                    Modifier.clip(AppShapes.pill)
                        .background(if (selected) AppColors.brandSoft else Color.Transparent)
                        .border(AppSpacing.hairline, if (selected) Color.Transparent else AppColors.cardBorder, AppShapes.pill)
                        .clickable { onSelectMetric(type) }
                        .padding(horizontal = AppSpacing.md, vertical = 6.dp),
                ) {
                    Text(type, color = if (selected) AppColors.brandDeep else AppColors.textSecondary, fontSize = AppType.sub)
                }
            }
        }
        Spacer(Modifier.height(AppSpacing.md))
        // The chart sits below the tabs and calls seriesOf again on each recomposition with the
        // current metric.
        MetricChart(selectedMetric, seriesOf)
    }
}

/**
 * The chart of one metric tab: a line chart (blood pressure with its diastolic line) or a bar chart
 * for sleep; any other label, steps included, gets the steps bar chart.
 */
@Composable
internal fun MetricChart(metric: String, seriesOf: ((HealthEntity) -> Float?) -> List<ChartPoint>) {
    // The blood-pressure branch calls seriesOf twice, once for systolic and once for diastolic.
    // The diastolic line is drawn in the same colour at 45% alpha to keep it apart from the
    // systolic line.
    when (metric) {
        "血压" -> TrendLineChart(seriesOf(HealthSystolicSelector), AppColors.catHealthSolid, secondPoints = seriesOf(HealthDiastolicSelector), secondColor = AppColors.catHealthSolid.copy(alpha = 0.45f), unit = "mmHg")
        "血糖" -> TrendLineChart(seriesOf(HealthGlucoseSelector), AppColors.catPhotoSolid, unit = "mmol/L")
        "体重" -> TrendLineChart(seriesOf(HealthWeightSelector), AppColors.catMemorySolid, unit = "kg")
        "体温" -> TrendLineChart(seriesOf(HealthTemperatureSelector), AppColors.catAnniversarySolid, unit = "℃")
        "睡眠" -> TrendBarChart(seriesOf(HealthSleepSelector), AppColors.catAnniversarySolid, unit = "小时")
        else -> TrendBarChart(seriesOf(HealthStepsSelector), AppColors.catHealthSolid, unit = "步")
    }
}
