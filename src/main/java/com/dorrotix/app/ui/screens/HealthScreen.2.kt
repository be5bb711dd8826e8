/*
 * Shows the current member's health screen, collecting today's record, the member and this month's
 * daily records from the view model as Compose state. Monthly records are indexed by date string
 * and narrowed to the last seven days to get the step average, minimum and maximum, and the number
 * of days with a mood. Recognized voice text goes through IntentRouter.recognize into
 * applyVitalsFromVoice, and feedback is spoken with announce. One local flag drives the record
 * dialog: the FAB, the empty-state button and autoRecord set it, and dismissing the dialog clears
 * it.
 */
package com.dorrotix.app.ui.screens

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import com.dorrotix.app.data.action.IntentRouter
import com.dorrotix.app.ui.components.XsCollapsibleExtendedFab
import com.dorrotix.app.ui.components.XsIcons
import com.dorrotix.app.ui.components.XsPullToRefresh
import com.dorrotix.app.ui.components.rememberFabExpanded
import com.dorrotix.app.ui.components.rememberVitalsVoice
import com.dorrotix.app.ui.theme.AppColors
import com.dorrotix.app.viewmodel.AppViewModel
import java.time.LocalDate
import kotlinx.coroutines.launch

// ══════════════════════════════════════════════════════════════════════════════
// HealthScreen — 健康监测
// ══════════════════════════════════════════════════════════════════════════════
@Composable
fun HealthScreen(viewModel: AppViewModel, onBack: (() -> Unit)? = null, autoRecord: Boolean = false) {
    val health by viewModel.health.collectAsState()
    val member by viewModel.currentMember.collectAsState()
    val monthly by viewModel.monthlyHealth.collectAsState()
    var showRecord by remember { mutableStateOf(false) }
    var refreshing by remember { mutableStateOf(false) }
    val scrollState = rememberScrollState()
    val fabExpanded = rememberFabExpanded(scrollState)
    val coroutineScope = rememberCoroutineScope()
    val context = LocalContext.current
    val healthVoice = rememberVitalsVoice(
        onResult = { text ->
            applyVitalsFromVoice(viewModel, IntentRouter.recognize(text)) { msg -> announce(context, msg) }
        },
        onMessage = { msg -> announce(context, msg) },
    )

    // autoRecord=true → 进入页面直接拉起录入弹窗，不停在信息页。
    LaunchedEffect(autoRecord) { if (autoRecord) showRecord = true }

    // 最近 7 天（含今日），由早到晚。
    val last7 = remember { (6 downTo 0).map { LocalDate.now().minusDays(it.toLong()) } }
    // 本月按日期索引的步数 / 心情。
    val stepsByDate = remember(monthly) { monthly.associate { it.dateKey to it.steps } }
    // associate keeps the last entry for a repeated dateKey. Lookups use LocalDate.toString(), the
    // ISO yyyy-MM-dd form, so dateKey must use that same form to match.
    val moodByDate = remember(monthly) { monthly.associate { it.dateKey to it.mood } }
    // A day missing from the month's records counts as 0 steps.
    val steps7 = remember(last7, stepsByDate) { last7.map { stepsByDate[it.toString()] ?: 0 } }
    // Zero-step days are dropped, so days with no data don't lower the stats. For example, 0,
    // 4000, 0, 6000, 0, 0, 8000 gives an average of 6000.0, a minimum of 4000 and a maximum of
    // 8000. If every day is zero, all three stats are 0.
    val validSteps = steps7.filter { it > 0 }
    val avgSteps = if (validSteps.isNotEmpty()) validSteps.average() else 0.0
    val minSteps = validSteps.minOrNull() ?: 0
    val maxSteps = validSteps.maxOrNull() ?: 0
    // 最近 7 天中记录了心情的天数。
    val moodDays7 = remember(last7, moodByDate) { last7.count { (moodByDate[it.toString()] ?: 0) > 0 } }

    // "今日是否有任何生理记录"
    val hasAnyRecord = health.heartRate > 0 || health.systolic > 0 || health.diastolic > 0 ||
        health.glucose > 0f || health.weightKg > 0f || health.temperature > 0f ||
        health.sleepHours > 0f || health.steps > 0 || health.mood > 0
    // For the member themselves only the name is shown. For anyone else the relation is put
    // directly before the name with no separator. With no member the value is null and no name
    // text is drawn.
    val memberName = member?.let { if (it.isSelf) it.name else "${it.relation}${it.name}" }
    Scaffold(
        topBar = {
            HealthTopBar(
                onBack = onBack,
                listening = healthVoice.listening,
                onStop = remember(healthVoice) { { healthVoice.stop() } },
            )
        },
        floatingActionButton = {
            XsCollapsibleExtendedFab(expanded = fabExpanded && !showRecord, onClick = remember { { showRecord = true } }, icon = XsIcons.plus, label = "记录", contentDescription = "记录生理指标")
        },
        containerColor = AppColors.BgMain,
    ) { pad ->
        XsPullToRefresh(
            refreshing = refreshing,
            onRefresh = {
                coroutineScope.launch {
                    // The flag stays true until the suspending refresh returns, so the indicator
                    // covers the whole reload.
                    refreshing = true
                    viewModel.refresh()
                    refreshing = false
                }
            },
        ) {
            Column(
                modifier = Modifier
                    .fillMaxSize()
                    .padding(pad)
                    .verticalScroll(scrollState),
            ) {
                memberName?.let { Text(it) }
                // The empty-state button appears only when no field of today's record is positive.
                if (!hasAnyRecord) {
                    TextButton(onClick = { showRecord = true }) { Text("记录") }
                }
            }
        }
    }

    // The FAB hides while the dialog is open, because its expanded state also checks showRecord.
    if (showRecord) {
        val h = health
        // The dialog gets the health value from the current composition. The remembered dismiss
        // lambda keeps the same instance across recompositions.
        RecordDialog(model = viewModel, entity = h, onDismiss = remember { { showRecord = false } })
    }
}
