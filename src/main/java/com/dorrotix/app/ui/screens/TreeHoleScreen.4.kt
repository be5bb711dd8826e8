/*
 * Renders the diet screen from two view-model flows: today's diet record feeds the meal fields,
 * the water counter, the calorie box and the summary, while the diet history becomes two 14-day
 * bar-chart series. Each edit goes straight to a view-model setter, and the screen holds no
 * editable state of its own. The fields therefore change only when the model's flow emits an
 * updated record. The charts sit above the entry cards, so past days are shown before today's
 * inputs.
 */
package com.dorrotix.app.ui.screens

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Icon
import androidx.compose.material3.LocalTextStyle
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.dorrotix.app.ui.components.ChartPoint
import com.dorrotix.app.ui.components.TrendBarChart
import com.dorrotix.app.ui.components.XsIcons
import com.dorrotix.app.ui.theme.AppColors
import com.dorrotix.app.ui.theme.AppShapes
import com.dorrotix.app.ui.theme.AppSpacing
import com.dorrotix.app.ui.theme.AppType
import com.dorrotix.app.ui.theme.warmBgBrush
import com.dorrotix.app.viewmodel.AppViewModel

/**
 * The diet page composable, which lays out the three meals and the water and calorie entries.
 */
@Composable
private fun DietPage(model: AppViewModel, onBack: () -> Unit) {
    // Both flows are collected as Compose State, so any emission recomposes the page. Reading
    // `.value` inside the click lambdas gets the record current at click time.
    val diet = model.diet.collectAsState()
    val history = model.dietHistory.collectAsState()
    // 近 14 天每天记的餐数与饮水杯数
    val days = remember { (13 downTo 0).map { java.time.LocalDate.now().minusDays(it.toLong()) } }
    // Indexes the history by dateKey so each of the 14 days is one map lookup. If two entries
    // share a key, the later one wins. Lookups use LocalDate.toString(), which is ISO yyyy-MM-dd,
    // so dateKey must be in that form to match. The date list above runs from 13 days ago to today
    // and is built once while the screen stays composed.
    val byKey = remember(history.value) { history.value.associateBy { it.dateKey } }
    // Counts the meals that are present and not blank. For example, breakfast "粥", lunch "" and
    // dinner null give 1, and a day with no entry gives 0. Labels are unpadded month/day, such as
    // 3/7.
    val mealsSeries = remember(days, byKey) {
        days.map { d ->
            val e = byKey[d.toString()]
            val n = listOfNotNull(e?.breakfast, e?.lunch, e?.dinner).count { it.isNotBlank() }
            ChartPoint("${d.monthValue}/${d.dayOfMonth}", n.toFloat())
        }
    }
    // Uses the same days and labels as the meal series so both charts line up by day. A day with
    // no entry shows 0 cups.
    val waterSeries = remember(days, byKey) {
        days.map { d ->
            ChartPoint("${d.monthValue}/${d.dayOfMonth}", (byKey[d.toString()]?.waterCups ?: 0).toFloat())
        }
    }

    Column(
        Modifier
            .fillMaxSize()
            .background(warmBgBrush)
            .verticalScroll(rememberScrollState()),
    ) {
        BackTopBar("饮食", XsIcons.diet, AppColors.catPhotoSolid, onBack)
        Column(Modifier.padding(horizontal = AppSpacing.xl)) {
            // 近 14 天趋势，放在记录区之上
            SectionCardCompat("近 14 天", "每天记了几餐 · 没记留空") {
                TrendBarChart(mealsSeries, AppColors.catPhotoSolid, unit = "餐")
                Spacer(Modifier.height(AppSpacing.md))
                Text("饮水（杯）", color = AppColors.textSecondary, fontSize = AppType.sub)
                Spacer(Modifier.height(AppSpacing.sm))
                TrendBarChart(waterSeries, AppColors.catHealthSolid, unit = "杯", heightDp = 104)
            }

            Spacer(Modifier.height(AppSpacing.lg))

            SectionCardCompat("今天的三餐", "记下吃了什么即可 · 仅存本机") {
                // Each field shows the model's current text, and every keystroke calls the
                // matching setter. The field only reflects the change once the diet flow emits it.
                MealField("早餐", XsIcons.coffee, diet.value.breakfast) { model.setBreakfast(it) }
                Spacer(Modifier.height(AppSpacing.md))
                MealField("午餐", XsIcons.bowl, diet.value.lunch) { model.setLunch(it) }
                Spacer(Modifier.height(AppSpacing.md))
                MealField("晚餐", XsIcons.pot, diet.value.dinner) { model.setDinner(it) }
            }

            Spacer(Modifier.height(AppSpacing.xxl))

            SectionCardCompat("饮水与热量", "选填，记了就有数") {
                // 饮水：杯数 −/+
                Row(horizontalArrangement = Arrangement.Start, verticalAlignment = Alignment.CenterVertically) {
                    Box(
                        Modifier
                            .size(AppSpacing.huge)
                            .background(AppColors.catPhotoSolid.copy(alpha = 0.14f), AppShapes.small),
                        contentAlignment = Alignment.Center,
                    ) {
                        Icon(XsIcons.drop, null, Modifier.size(AppSpacing.pageH), tint = AppColors.catPhotoSolid)
                    }
                    Spacer(Modifier.width(AppSpacing.md))
                    Text("饮水", color = AppColors.textPrimary, fontSize = AppType.body, fontWeight = FontWeight.W600)
                    // The weighted spacer takes the leftover width, pushing the stepper and unit
                    // to the row's right edge.
                    Spacer(Modifier.weight(1f))
                    // Clamps at zero, so pressing minus at 0 sends 0 again rather than -1.
                    StepButton(XsIcons.minus) { model.setWaterCups((diet.value.waterCups - 1).coerceAtLeast(0)) }
                    Text(
                        "${diet.value.waterCups}",
                        Modifier.padding(horizontal = AppSpacing.lg),
                        color = AppColors.catPhotoSolid,
                        fontSize = AppType.title,
                        fontWeight = FontWeight.W700,
                    )
                    // There is no upper limit here; any cap would have to come from setWaterCups.
                    StepButton(XsIcons.plus) { model.setWaterCups(diet.value.waterCups + 1) }
                    Spacer(Modifier.width(AppSpacing.sm))
                    Text("杯", color = AppColors.textSecondary, fontSize = AppType.sub)
                }
                Spacer(Modifier.height(AppSpacing.lg))
                Row(horizontalArrangement = Arrangement.Start, verticalAlignment = Alignment.CenterVertically) {
                    Text("热量", color = AppColors.textPrimary, fontSize = AppType.body, fontWeight = FontWeight.W600)
                    Spacer(Modifier.weight(1f))
                    // A value of zero or below shows as an empty box with the placeholder, so
                    // entering 0 looks the same as entering nothing. The raw typed string goes to
                    // setCalories, which handles the conversion to a number.
                    OutlinedTextField(
                        value = if (diet.value.calories > 0) diet.value.calories.toString() else "",
                        onValueChange = { model.setCalories(it) },
                        modifier = Modifier.width(120.dp),
                        textStyle = LocalTextStyle.current.copy(fontSize = AppType.body),
                        placeholder = { Text("可选", fontSize = AppType.body, color = AppColors.textTertiary) },
                        singleLine = true,
                    )
                    Spacer(Modifier.width(AppSpacing.sm))
                    Text("千卡", color = AppColors.textSecondary, fontSize = AppType.sub)
                }
            }

            // The summary below relies on the record's hasAny and mealCount, and shows the fixed
            // "nothing yet" text when hasAny is false.
            Spacer(Modifier.height(AppSpacing.lg))

            // 当前记录摘要
            Text(
                text = if (diet.value.hasAny)
                    "今天已记 ${diet.value.mealCount}/3 餐 · 饮水 ${diet.value.waterCups} 杯。"
                else "今天还没有记录。",
                color = AppColors.textPrimary,
                fontSize = AppType.sub,
                fontWeight = FontWeight.W600,
            )
            Spacer(Modifier.height(AppSpacing.sm))
            Text(
                "只记录，不判断吃得好不好，也不给建议。",
                color = AppColors.textTertiary,
                fontSize = AppType.caption,
            )
            Spacer(Modifier.height(28.dp))
        }
    }
}
