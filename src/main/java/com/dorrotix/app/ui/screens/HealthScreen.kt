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
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.Icon
import androidx.compose.ui.Alignment
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.dorrotix.app.ui.theme.AppShapes
import com.dorrotix.app.ui.theme.AppSpacing
import com.dorrotix.app.ui.theme.AppType
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.height
import androidx.compose.ui.unit.sp
import androidx.compose.ui.graphics.vector.ImageVector
import android.content.Context
import android.widget.Toast
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.ui.text.style.TextAlign
import com.dorrotix.app.data.VoiceSettings
import com.dorrotix.app.ui.components.XiaoshunTts
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import com.dorrotix.app.data.local.entity.HealthEntity
import com.dorrotix.app.ui.components.XsStepSheet
import com.dorrotix.app.ui.components.xsMoodVector
import com.dorrotix.app.ui.components.XsTextField
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import com.dorrotix.app.data.local.entity.MemberEntity
import java.util.Locale

// Labels for the five mood levels, from worst to best.
/**
 * The list is indexed by mood minus one, so its five entries match the five mood buttons and the
 * mood values 1 to 5.
 */
val moodLabels = listOf("很差", "一般", "还行", "不错", "很好")

/*
 * Shows the current member's health screen, collecting today's record, the member and this month's
 * daily records from the view model as Compose state. Monthly records are indexed by date string
 * and narrowed to the last seven days to get the step average, minimum and maximum, and the number
 * of days with a mood. Recognized voice text goes through IntentRouter.recognize into
 * applyVitalsFromVoice, and feedback is spoken with announce. One local flag drives the record
 * dialog: the FAB, the empty-state button and autoRecord set it, and dismissing the dialog clears
 * it.
 */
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
        onError = { msg -> announce(context, msg) },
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
                voiceListening = healthVoice.listening,
                onVoice = remember(healthVoice) { { if (healthVoice.listening) healthVoice.stop() else healthVoice.start() } },
            )
        },
        floatingActionButton = {
            XsCollapsibleExtendedFab(expanded = fabExpanded && !showRecord, onClick = remember { { showRecord = true } }, icon = XsIcons.plus, label = "记录", contentDescription = "记录生理指标")
        },
        containerColor = AppColors.bgMain,
    ) { pad ->
        XsPullToRefresh(
            refreshing = refreshing,
            onRefresh = {
                coroutineScope.launch {
                    // The flag stays true until the suspending refresh returns, so the indicator
                    // covers the whole reload.
                    refreshing = true
                    viewModel.latestHealthByMember()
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
        val h = remember(health.memberId, health.dateKey) { health }
        // The dialog gets the health value captured when it opens. The remembered dismiss
        // lambda keeps the same instance across recompositions.
        RecordDialog(model = viewModel, entity = h, onDismiss = remember { { showRecord = false } })
    }
}

/*
 * Draws the health screen's top bar as a single row holding an optional back button, the title, a
 * voice button and a local-storage badge. The caller owns all state: this composable only reads
 * voiceListening and passes taps to onBack and onVoice, so nothing changes on screen until the
 * caller updates those arguments.
 */
/** 顶部栏：可选返回按钮 + 标题 + 语音记录按钮 + “仅存本机”徽标。 */
@Composable
private fun HealthTopBar(
    onBack: (() -> Unit)?,
    voiceListening: Boolean = false,
    onVoice: () -> Unit = {},
) {
    // Start padding uses AppSpacing.sm while end padding uses the wider AppSpacing.pageH, so the
    // two edges are not symmetric.
    Row(
        Modifier
            .fillMaxWidth()
            .padding(
                start = AppSpacing.sm, top = AppSpacing.sm,
                end = AppSpacing.pageH, bottom = AppSpacing.xxs,
            ),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // A null onBack drops both the back button and its spacer, so the title begins right at
        // the row's start padding.
        if (onBack != null) {
            Box(
                Modifier.size(44.dp).clip(CircleShape)
                    .background(Color.White.copy(alpha = 0.72f))
                    .clickable(onClick = onBack),
                contentAlignment = Alignment.Center,
            ) {
                // The icon's size reuses the spacing token AppSpacing.pageH rather than a fixed dp
                // value.
                Icon(
                    XsIcons.back, contentDescription = "返回", modifier = Modifier.size(AppSpacing.pageH),
                    tint = AppColors.textSecondary,
                )
            }
            Spacer(Modifier.width(AppSpacing.lg))
        }
        Text(
            "生理指标", color = AppColors.textPrimary, fontSize = AppType.title,
            fontWeight = FontWeight.W700,
        )
        // This weighted spacer takes all leftover width, which pushes the mic button and badge to
        // the end of the row; without it they would sit right after the title.
        Spacer(Modifier.weight(1f))
        // The background and the tint below both depend on voiceListening, and a tap does not
        // change that value. With the default onVoice the button still responds to taps but does
        // nothing.
        Box(
            Modifier.size(44.dp).clip(CircleShape)
                .background(if (voiceListening) AppColors.brandSoft else Color.White.copy(alpha = 0.72f))
                .clickable(onClick = onVoice),
            contentAlignment = Alignment.Center,
        ) {
            Icon(
                XsIcons.mic, contentDescription = "语音记录生理指标", modifier = Modifier.size(20.dp),
                tint = if (voiceListening) AppColors.brand else AppColors.textSecondary,
            )
        }
        Spacer(Modifier.width(AppSpacing.sm))
        Row(
            Modifier.clip(AppShapes.pill).background(Color.White)
                .border(AppSpacing.hairline, AppColors.cardBorder, AppShapes.pill)
                .padding(horizontal = AppSpacing.lg, vertical = AppSpacing.sm),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // The description is null because the text beside it already states the meaning, so
            // accessibility services read only that text.
            Icon(
                XsIcons.shield, contentDescription = null, modifier = Modifier.size(17.dp),
                tint = AppColors.textSecondary,
            )
            Spacer(Modifier.width(7.dp))
            Text("仅存本机", color = AppColors.textSecondary, fontSize = AppType.caption, fontWeight = FontWeight.W600)
        }
    }
}

// Blood pressure tile: shows the systolic/diastolic reading, an icon, and whether a reading was recorded.
@Suppress("LongMethod", "FunctionNaming")
@Composable
private fun BloodPressureTile(systolic: Int, diastolic: Int) {
    // A reading counts as recorded only when both values are positive, so 120 systolic with 0
    // diastolic gives false.
    val recorded = systolic > 0 && diastolic > 0
    // The dash placeholder appears only when both values are zero or below; a mixed pair such as
    // 120 and 0 still shows "120/0" while the status label reads unrecorded.
    val display = if (systolic <= 0 && diastolic <= 0) "--" else "${intText(systolic)}/${intText(diastolic)}"
    // Clipping comes before the background so the fill follows the card's rounded corners, and the
    // border takes the same shape so its outline matches the fill.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .clip(AppShapes.card)
            .background(color = AppColors.bgGradTop)
            .border(width = AppSpacing.hairline, color = AppColors.cardBorder, shape = AppShapes.card)
            .padding(horizontal = AppSpacing.lg, vertical = AppSpacing.md),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // This icon badge is also clipped before its background is filled, so it is drawn as a
        // tinted rounded square with the icon centred in it.
        Box(
            modifier = Modifier
                .size(AppSpacing.huge).clip(AppShapes.small).background(AppColors.catMemorySoft),
            contentAlignment = Alignment.Center,
        ) {
            // A null content description marks the icon as decorative, so accessibility services
            // skip it.
            Icon(
                imageVector = XsIcons.life, contentDescription = null, modifier = Modifier.size(24.dp),
                tint = AppColors.catMemorySolid,
            )
        }
        Spacer(Modifier.width(AppSpacing.md))
        // The weight takes all width left after the icon and spacer, which pushes the status text
        // to the row's far end.
        Column(
            modifier = Modifier.weight(1f), verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start,
        ) {
            Text(text = "血压", color = AppColors.textSecondary, fontSize = AppType.sub)
            Spacer(Modifier.height(AppSpacing.xxs))
            // Bottom alignment keeps the small unit text on the baseline area of the much larger
            // number.
            Row(verticalAlignment = Alignment.Bottom) {
                // Setting one line plus negative letter spacing keeps long readings like "180/110"
                // compact and unwrapped.
                Text(
                    text = display, color = AppColors.catMemorySolid, fontSize = AppType.number,
                    fontWeight = FontWeight.W700, letterSpacing = (-1.5).sp, maxLines = 1,
                )
                Spacer(Modifier.width(AppSpacing.sm))
                Text(text = "mmHg", color = AppColors.textTertiary, fontSize = AppType.caption)
            }
        }
        // The status follows the stricter both-positive rule, not the rule that chose the
        // displayed text.
        Text(
            text = if (recorded) "已录入" else "未录入",
            color = AppColors.textTertiary, fontSize = AppType.caption,
        )
    }
}

/*
 * Draws one health metric as a rounded, bordered card, using theme tokens for shape, spacing and
 * text sizes. The caller supplies two colors: solid tints the icon and the value, and soft fills
 * the square behind the icon.
 */
// Card with an icon and a label on top, and a value with its unit below.
@Composable
private fun MetricTile(
    label: String,
    value: String,
    unit: String,
    icon: ImageVector,
    solid: Color,
    soft: Color,
    modifier: Modifier = Modifier,
) {
    // The caller's modifier comes first, so any size or weight it sets applies to the whole card.
    // clip comes before background so the fill takes the card shape. The border reuses that shape.
    // Padding is applied last, so the content sits inside the border.
    Column(
        modifier = modifier
            .clip(AppShapes.card)
            .background(AppColors.bgGradTop)
            .border(AppSpacing.hairline, AppColors.cardBorder, AppShapes.card)
            .padding(horizontal = AppSpacing.md, vertical = AppSpacing.md),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        Row(verticalAlignment = Alignment.CenterVertically) {
            // The icon sits centered in an xxl square with small corners, and the square is filled
            // with the soft color.
            Box(
                modifier = Modifier.size(AppSpacing.xxl).clip(AppShapes.small).background(soft),
                contentAlignment = Alignment.Center,
            ) {
                // The null content description makes screen readers skip the icon, so only the
                // label text describes the metric.
                Icon(icon, null, modifier = Modifier.size(AppSpacing.lg), tint = solid)
            }
            Spacer(Modifier.width(AppSpacing.sm))
            // With maxLines set to 1, a long label is clipped instead of making the header taller.
            Text(
                label, color = AppColors.textSecondary, fontSize = AppType.sub,
                maxLines = 1,
            )
        }
        Spacer(Modifier.height(AppSpacing.sm))
        // Bottom alignment keeps the smaller unit text on the same lower edge as the larger value
        // text.
        Row(verticalAlignment = Alignment.Bottom) {
            // "--" marks a missing value and is shown muted
            Text(
                value, color = if (value == "--") AppColors.textTertiary else solid,
                fontSize = AppType.section, fontWeight = FontWeight.W700,
                maxLines = 1,
            )
            Spacer(Modifier.width(AppSpacing.xs))
            Text(
                unit, color = AppColors.textTertiary, fontSize = AppType.caption,
                maxLines = 1,
            )
        }
    }
}

/*
 * Draws a run of daily step counts as a bar chart with weekday labels. It also turns a parsed
 * voice intent into vital-sign updates on the shared view model and reports the outcome.
 * applyVitalsFromVoice takes a speak callback, so the caller decides how replies are voiced.
 * announce is one such route: it always shows a toast, and it speaks only when voice replies are
 * enabled. BarChart expects days and steps to line up by index.
 */
// Daily bars scaled to 60dp against the largest value; the maximum day is drawn solid.
@Composable
private fun BarChart(days: List<java.time.LocalDate>, steps: List<Int>) {
    // An empty steps list gives max 0, which the height formula treats as all-zero bars instead of
    // dividing by zero.
    val max = steps.maxOrNull() ?: 0
    Row(
        Modifier
            .fillMaxWidth()
            .height(84.dp),
        horizontalArrangement = Arrangement.spacedBy(7.dp),
        verticalAlignment = Alignment.Bottom,
    ) {
        // Iterates days rather than steps, so a missing step count draws as 0 and extra step
        // values are never drawn.
        for (i in days.indices) {
            val v = steps.getOrElse(i) { 0 }
            // Example: with max 8000 and v 2000, the height is 2000/8000 × 60 = 15dp, and the
            // largest day always reaches 60dp.
            val h = if (max <= 0) 0f else (v.toFloat() / max.toFloat()) * 60f
            Column(
                Modifier.weight(1f).fillMaxHeight(),
                horizontalAlignment = Alignment.CenterHorizontally,
                verticalArrangement = Arrangement.Bottom,
            ) {
                Text(
                    if (v > 0) "$v" else "—",
                    color = AppColors.textTertiary,
                    fontSize = AppType.caption,
                    maxLines = 1,
                )
                Spacer(Modifier.height(3.dp))
                // Non-zero days get at least 4dp so tiny counts stay visible, while zero days
                // collapse to no height and show only the dash. Every day tied with max gets the
                // solid color.
                Box(
                    Modifier
                        .height(h.coerceAtLeast(if (v > 0) 4f else 0f).dp)
                        .fillMaxWidth()
                        .clip(RoundedCornerShape(AppShapes.radiusSmall))
                        .background(
                            if (v > 0 && v == max) AppColors.catHealthSolid
                            else AppColors.catHealthSoft
                        ),
                )
            }
        }
    }
    Spacer(Modifier.height(9.dp))
    // This row reuses the 7dp spacing and weight(1f) of the bar row, so each weekday label sits
    // under its own bar.
    Row(
        Modifier.fillMaxWidth(),
        horizontalArrangement = Arrangement.spacedBy(7.dp),
        verticalAlignment = Alignment.Top,
    ) {
        for (d in days) {
            Text(
                weekdayCap(d),
                modifier = Modifier.weight(1f),
                color = AppColors.textTertiary,
                fontSize = AppType.caption,
                textAlign = TextAlign.Center,
            )
        }
    }
}

/**
 * Writes the vital signs found in a "health.log" voice intent to the view model and speaks
 * back what was recorded. Blood pressure is only written when both values are present.
 */
private fun applyVitalsFromVoice(
    viewModel: AppViewModel,
    intent: IntentRouter.Intent,
    speak: (String) -> Unit,
) {
    // Any other intent name, or an empty slot map, ends here with an example prompt and no
    // updates.
    if (intent.intent != "health.log" || intent.slots.isEmpty()) {
        speak("没听清指标。可以说：今天早上血压 128 78，或者血糖 6.4")
        return
    }
    val slots = intent.slots
    val applied = mutableListOf<String>()
    // A slot that fails toIntOrNull counts as absent. For example, bp_sys "abc" falls back to bp,
    // and with no bp_dia nothing is written for blood pressure.
    val sys = slots["bp_sys"]?.toIntOrNull() ?: slots["bp"]?.toIntOrNull()
    val dia = slots["bp_dia"]?.toIntOrNull()
    if (sys != null && dia != null) {
        viewModel.updateBloodPressure(sys, dia)
        applied += "血压 $sys/$dia"
    }
    // Each metric is independent. A missing or unparsable slot is skipped without affecting the
    // others, and each applied one adds a phrase in this fixed order.
    slots["heartRate"]?.toIntOrNull()?.let {
        viewModel.updateHeartRate(it)
        applied += "心率 $it"
    }
    slots["sleep_h"]?.toFloatOrNull()?.let {
        viewModel.updateSleep(it)
        applied += "睡眠 ${fmtNum(it)} 小时"
    }
    slots["steps"]?.toIntOrNull()?.let {
        viewModel.updateSteps(it)
        applied += "步数 $it"
    }
    slots["glucose"]?.toFloatOrNull()?.let {
        viewModel.updateGlucose(it)
        applied += "血糖 ${fmtNum(it)}"
    }
    slots["weight_kg"]?.toFloatOrNull()?.let {
        viewModel.updateWeight(it)
        applied += "体重 ${fmtNum(it)} 公斤"
    }
    slots["temperature"]?.toFloatOrNull()?.let {
        viewModel.updateTemperature(it)
        applied += "体温 ${fmtNum(it)} 度"
    }
    // Slots that are present but all unparsable still reach the retry prompt. Otherwise, phrases
    // such as 血压 128/78 and 血糖 6.4 are joined with 、 into one sentence.
    val msg = when {
        applied.isEmpty() -> "没听清指标，再说一遍？"
        else -> "记下了，${applied.joinToString("、")}。"
    }
    speak(msg)
}

// Shows a toast and, if voice replies are enabled, also speaks the message; TTS failures are ignored.
internal fun announce(context: Context, msg: String) {
    Toast.makeText(context, msg, Toast.LENGTH_SHORT).show()
    if (VoiceSettings.voiceReplyEnabled.value) {
        // The toast is already shown before this block, so it still appears when initialising or
        // speaking throws.
        runCatching {
            XiaoshunTts.ensureInit(context)
            XiaoshunTts.speak(msg)
        }
    }
}

/*
 * Shows today's health readings and lets the user record them through a three-step sheet.
 * HealthScreen collects today's entity and the series from AppViewModel, and a local flag swaps
 * the whole screen for the trend view. The add button copies the current entity into local state,
 * which opens RecordDialog. RecordDialog keeps one text field per metric, checks each against a
 * range, and sends every keystroke to model.updateHealth, so values are stored as they are typed
 * rather than on a final submit. Throughout, a value of zero means the metric was not entered.
 */
@Composable
fun HealthScreen(model: AppViewModel) {
  val health by model.health.collectAsState()
  val series by model.monthlyHealth.collectAsState()
  var showTrend by remember { mutableStateOf(false) }

  // The early return means nothing below, including the record dialog and the list, is composed
  // while the trend view is shown; its back callback clears the flag to bring them back.
  if (showTrend) {
    HealthTrendScreen(series = series, onBack = { showTrend = false })
    return
  }

  var editing by remember { mutableStateOf<HealthEntity?>(null) }

  // The dialog stays open as long as an entity is held; dismissing it clears `editing`, which
  // removes the dialog on the next recomposition.
  editing?.let { entity ->
    RecordDialog(model = model, entity = entity, onDismiss = { editing = null })
  }

  LazyColumn(
    modifier = Modifier.fillMaxSize().padding(horizontal = AppSpacing.lg),
    contentPadding = ScreenBottomPadding,
    verticalArrangement = Arrangement.spacedBy(AppSpacing.md)
  ) {
    item {
      ScreenTitle(
        "健康日记",
        "心跳声音",
        AppColors.catHealthSolid,
        action = {
          Box(
            Modifier
              .size(AppSpacing.huge)
              .clip(CircleShape)
              .background(AppColors.catHealthSoft)
              .clickable(onClick = { showTrend = true })
              .semantics { contentDescription = "查看30日趋势" },
            contentAlignment = Alignment.Center
          ) {
            Icon(
              imageVector = XsIcons.trend,
              contentDescription = null,
              modifier = Modifier.size(AppSpacing.xl),
              tint = AppColors.catHealthInk
            )
          }
        }
      )
    }

    item {
      XsStreamPanel(accent = AppColors.catHealthSolid) {
        Text(
          "今天 ${LocalDate.now()}",
          color = AppColors.textTertiary,
          fontSize = AppType.caption,
          fontWeight = FontWeight.Medium
        )

        // A zero heart rate counts as not recorded, so an empty-state prompt is shown instead of
        // "0".
        if (health.heartRate > 0) {
          PieceLegend(XsIcons.watch, "心率", "${health.heartRate} 次/分", AppColors.catHealthSolid)
        } else {
          XsEmpty(
            text = "心跳声还没听到",
            caption = "想和它说话就点一下 ↓",
            accent = AppColors.catHealthSolid
          )
        }

        // Only systolic gates this block, so a reading with just a diastolic value is not shown.
        if (health.systolic > 0) {
          val note =
            when {
              health.systolic >= 140 || health.diastolic >= 90 -> "血压稍高，记得休息"
              health.systolic >= 130 || health.diastolic >= 85 -> "血压稍高，注意休息"
              health.systolic < 90 || health.diastolic < 60 -> "血压稍低，慢点起身"
              else -> "血压稳稳的，辛苦啦"
            }
          PieceLegend(
            XsIcons.life,
            "血压",
            "${health.systolic}/${health.diastolic} mmHg",
            AppColors.catMemorySolid,
            note
          )
        }

        if (health.glucose > 0f) {
          // Both bounds are exclusive. A reading of 3.9 or 6.1 counts as steady, while 3.8 is low
          // and 6.2 is high.
          val low = health.glucose < 3.9f
          val high = health.glucose > 6.1f
          val note =
            when {
              low -> "血糖偏低，补充糖分"
              high -> "血糖偏高，注意饮食"
              else -> "血糖稳稳的，真好"
            }
          PieceLegend(
            XsIcons.drop,
            "血糖",
            "${fmt1(health.glucose)} mmol/L",
            AppColors.catPhotoSolid,
            note
          )
        }

        if (health.weightKg > 0f) {
          PieceLegend(
            XsIcons.scale,
            "体重",
            "${fmt1(health.weightKg)} kg",
            AppColors.catDailySolid
          )
        }
        if (health.temperature > 0f) {
          PieceLegend(
            XsIcons.health,
            "体温",
            "${fmt1(health.temperature)} ℃",
            AppColors.catMemorySolid
          )
        }
      }
    }

    // The current entity is handed over as the dialog's starting point; RecordDialog keys its text
    // state on this instance.
    item { XsAddButton("记录生理指标", onClick = { editing = health }) }
  }
}


/**
 * Runs a three-step entry sheet for one health entity, pre-filling each field from it and writing
 * each edit straight to the view model. Each step may advance only when the fields on that step
 * pass their range checks, and finishing the sheet triggers a celebration before closing.
 */
@Composable
private fun RecordDialog(
  model: AppViewModel,
  entity: HealthEntity,
  onDismiss: () -> Unit
) {
  // Keying remember on the entity reseeds every field when a different entity is passed in. Zero
  // values become empty text, so unrecorded metrics show as blank fields rather than "0".
  var hrText by remember(entity) { mutableStateOf(if (entity.heartRate > 0) "${entity.heartRate}" else "") }
  var sysText by remember(entity) { mutableStateOf(if (entity.systolic > 0) "${entity.systolic}" else "") }
  var diaText by remember(entity) { mutableStateOf(if (entity.diastolic > 0) "${entity.diastolic}" else "") }
  var glucoseText by remember(entity) {
    mutableStateOf(if (entity.glucose > 0f) fmt1(entity.glucose) else "")
  }
  var weightText by remember(entity) {
    mutableStateOf(if (entity.weightKg > 0f) fmt1(entity.weightKg) else "")
  }
  var tempText by remember(entity) {
    mutableStateOf(if (entity.temperature > 0f) fmt1(entity.temperature) else "")
  }
  var sleepText by remember(entity) {
    mutableStateOf(if (entity.sleepHours > 0f) fmtNum(entity.sleepHours) else "")
  }
  var stepsText by remember(entity) { mutableStateOf(if (entity.steps > 0) "${entity.steps}" else "") }
  var moodSel by remember(entity) { mutableStateOf(entity.mood) }

  // All error messages are recomputed on each recomposition from the current text, so they always
  // reflect what is in the fields. Each call passes inclusive-looking bounds along with the
  // message to display.
  val hrError = intError(hrText, 30, 220, "心率应在 30-220 之间")
  val sysError = intError(sysText, 60, 260, "收缩压应在 60-260 之间")
  val diaError = intError(diaText, 30, 160, "舒张压应在 30-160 之间")
  // The order check applies only when both fields parse as integers; the toInt calls run only
  // after toIntOrNull has succeeded, so they cannot throw. For example, "120" with "130" gives an
  // error, while "120" with an empty diastolic field gives none.
  val bpOrderError =
    if (sysText.toIntOrNull() != null && diaText.toIntOrNull() != null &&
      sysText.toInt() <= diaText.toInt()
    ) {
      "收缩压应高于舒张压"
    } else {
      null
    }
  val glucoseError = floatError(glucoseText, 1f, 40f, "血糖应在 1-40 之间")
  val weightError = floatError(weightText, 2f, 300f, "体重应在 2-300 之间")
  val tempError = floatError(tempText, 33f, 43f, "体温应在 33-43 之间")
  val sleepError = floatError(sleepText, 0f, 24f, "睡眠应在 0-24 之间")
  val stepsError = intError(stepsText, 0, 200000, "步数应在 0-200000 之间")

  val labels = listOf("基础指标", "身体指标", "睡眠与步数")
  // The celebration fires before the sheet is closed, and the lambda is rebuilt only when
  // onDismiss changes.
  val onDone = remember(onDismiss) {
    {
      XiaoshunMoodBus.celebrate()
      onDismiss()
    }
  }
  // A step may only advance when the fields shown on it are valid.
  val stepValid = remember(
    hrError, sysError, diaError, bpOrderError, glucoseError,
    weightError, tempError, sleepError, stepsError
  ) {
    { step: Int ->
      when (step) {
        // Step 0 also requires the systolic-over-diastolic check, not just the two range checks.
        0 -> hrError == null && sysError == null && diaError == null && bpOrderError == null
        1 -> glucoseError == null && weightError == null && tempError == null
        else -> sleepError == null && stepsError == null
      }
    }
  }

  // The step count of 3 matches the three labels and the when branches 0, 1 and else below, which
  // receive the step index.
  XsStepSheet(
    title = "记录生理指标",
    stepCount = 3,
    onDismiss = onDismiss,
    onFinish = onDone,
    stepTitles = labels,
    canGoNext = stepValid
  ) { step ->
    when (step) {
      0 -> {
        Text("第 1 步：心率与血压", color = AppColors.textTertiary, fontSize = AppType.sub)
        Spacer(Modifier.height(AppSpacing.md))
        RecordRow("心率", XsIcons.watch, AppColors.catHealthSolid, hrText, { v ->
          hrText = v
          // Blank or unparsable text is stored as 0, which the rest of the screen treats as not
          // entered.
          model.updateHealth { it.copy(heartRate = v.toIntOrNull() ?: 0) }
        }, error = hrError)
        Spacer(Modifier.height(AppSpacing.md))
        RecordRowPair("血压", XsIcons.life, AppColors.catMemorySolid,
          "收缩压", "舒张压", sysText, diaText,
          { v ->
            sysText = v
            // Each half of the pair also writes the other half from its current text, so both
            // parts of the reading are kept in step with the fields.
            model.updateHealth {
              it.copy(systolic = v.toIntOrNull() ?: 0, diastolic = diaText.toIntOrNull() ?: 0)
            }
          },
          { v ->
            diaText = v
            model.updateHealth {
              it.copy(diastolic = v.toIntOrNull() ?: 0, systolic = sysText.toIntOrNull() ?: 0)
            }
          },
          sysError ?: bpOrderError, diaError)
      }
      1 -> {
        Text("第 2 步：血糖、体重、体温", color = AppColors.textTertiary, fontSize = AppType.sub)
        Spacer(Modifier.height(AppSpacing.md))
        RecordRow("血糖 (mmol/L)", XsIcons.drop, AppColors.catPhotoSolid, glucoseText, { v ->
          glucoseText = v
          // Decimal fields are parsed with toFloatOrNull, and any failure is stored as 0f.
          model.updateHealth { it.copy(glucose = v.toFloatOrNull() ?: 0f) }
        }, isDecimal = true, error = glucoseError)
        Spacer(Modifier.height(AppSpacing.md))
        RecordRow("体重 (kg)", XsIcons.scale, AppColors.catDailySolid, weightText, { v ->
          weightText = v
          model.updateHealth { it.copy(weightKg = v.toFloatOrNull() ?: 0f) }
        }, isDecimal = true, error = weightError)
        Spacer(Modifier.height(AppSpacing.md))
        RecordRow("体温 (℃)", XsIcons.health, AppColors.catMemorySolid, tempText, { v ->
          tempText = v
          model.updateHealth { it.copy(temperature = v.toFloatOrNull() ?: 0f) }
        }, isDecimal = true, error = tempError)
      }
      else -> {
        Text("第 3 步：睡眠、步数与心情", color = AppColors.textTertiary, fontSize = AppType.sub)
        Spacer(Modifier.height(AppSpacing.md))
        RecordRow("睡眠 (小时)", XsIcons.moon, AppColors.catPhotoSolid, sleepText, { v ->
          sleepText = v
          model.updateHealth { it.copy(sleepHours = v.toFloatOrNull() ?: 0f) }
        }, isDecimal = true, error = sleepError)
        Spacer(Modifier.height(AppSpacing.md))
        RecordRow("步数", XsIcons.trend, AppColors.catHealthSolid, stepsText, { v ->
          stepsText = v
          model.updateHealth { it.copy(steps = v.toIntOrNull() ?: 0) }
        }, error = stepsError)
        Spacer(Modifier.height(AppSpacing.lg))
        Text("今日心情", color = AppColors.textSecondary, fontSize = AppType.body, fontWeight = FontWeight.W400)
        Spacer(Modifier.height(AppSpacing.sm))
        Row(
          Modifier.fillMaxWidth(),
          horizontalArrangement = Arrangement.SpaceBetween,
          verticalAlignment = Alignment.Top
        ) {
          // The loop index 0 to 4 maps to moods 1 to 5 and to the matching label for
          // accessibility.
          repeat(5) { idx ->
            val mood = idx + 1
            // The highlight is read from the mood chosen in this dialog, seeded from the entity.
            val selected = moodSel == mood
            Box(
              Modifier
                .size(AppSpacing.huge)
                .clip(CircleShape)
                .background(if (selected) AppColors.catAnniversarySoft else AppColors.bgGradTop)
                .clickable(onClick = {
                  moodSel = mood
                  model.updateHealth { it.copy(mood = mood) }
                }),
              contentAlignment = Alignment.Center
            ) {
              Icon(
                imageVector = xsMoodVector(mood),
                contentDescription = moodLabels[idx],
                modifier = Modifier.size(25.dp),
                tint = if (selected) AppColors.catAnniversaryInk else AppColors.catAnniversarySolid
              )
            }
          }
        }
        Spacer(Modifier.height(AppSpacing.sm))
        Text("输入后自动保存到本机，按当前家人归档；不填就是「未录入」", color = AppColors.textTertiary, fontSize = AppType.caption)
      }
    }
  }
}

/*
 * Helpers for a health-metrics screen: validators that turn field text into an error message or
 * null, icon-plus-field input rows in single and paired form, and formatters for showing stored
 * values. Blood pressure text from two fields is parsed and sent to AppViewModel together, with
 * unparseable text becoming 0. The display formatters treat 0 and negatives as unset, which
 * matches that 0 default.
 */
/**
 * Blank text counts as valid, so an empty field shows no error. Non-numeric text gets the generic
 * number prompt. Bounds are inclusive: with min 30 and max 250, both 30 and 250 pass, while 251
 * returns errMsg.
 */
private fun intError(text: String, min: Int, max: Int, errMsg: String): String? {
    if (text.isBlank()) return null
    val n = text.toIntOrNull() ?: return "请输入数字"
    return if (n < min || n > max) errMsg else null
}

/**
 * Same rules as intError, but the text is parsed as a Float.
 */
private fun floatError(text: String, min: Float, max: Float, errMsg: String): String? {
    if (text.isBlank()) return null
    val n = text.toFloatOrNull() ?: return "请输入数字"
    return if (n < min || n > max) errMsg else null
}

/**
 * Both values are sent on every call, so editing one field also re-sends the other. Blank or
 * invalid text is sent as 0.
 */
internal fun syncBloodPressure(viewModel: AppViewModel, sysText: String, diaText: String) {
    val sys = sysText.toIntOrNull() ?: 0
    val dia = diaText.toIntOrNull() ?: 0
    viewModel.updateBloodPressure(sys, dia)
}

@Composable
private fun RecordRow(
    label: String,
    icon: ImageVector,
    tint: Color,
    value: String,
    onValueChange: (String) -> Unit,
    isDecimal: Boolean = false,
    error: String? = null
) {
    Row(
        horizontalArrangement = Arrangement.spacedBy(AppSpacing.md),
        verticalAlignment = Alignment.Top
    ) {
        // The icon gets a null content description here, while RecordRowPair passes the label.
        Icon(icon, null, Modifier.padding(top = AppSpacing.md).size(AppSpacing.xxl), tint = tint)
        XsTextField(
            value = value,
            onValueChange = onValueChange,
            label = label,
            modifier = Modifier.weight(1f),
            error = error,
            decimal = isDecimal
        )
    }
}

@Composable
private fun RecordRowPair(
    label: String,
    icon: ImageVector,
    tint: Color,
    hint1: String,
    hint2: String,
    value1: String,
    value2: String,
    onValue1Change: (String) -> Unit,
    onValue2Change: (String) -> Unit,
    error1: String? = null,
    error2: String? = null
) {
    Row(
        horizontalArrangement = Arrangement.spacedBy(AppSpacing.md),
        verticalAlignment = Alignment.Top
    ) {
        Icon(icon, label, Modifier.padding(top = AppSpacing.md).size(AppSpacing.xxl), tint = tint)
        // Neither field in the pair passes decimal, so both use XsTextField's default.
        XsTextField(
            value = value1,
            onValueChange = onValue1Change,
            label = hint1,
            modifier = Modifier.weight(1f),
            error = error1
        )
        XsTextField(
            value = value2,
            onValueChange = onValue2Change,
            label = hint2,
            modifier = Modifier.weight(1f),
            error = error2
        )
    }
}

/**
 * A null or blank name falls back to the first-person title.
 */
private fun metricsTitle(name: String?): String =
    if (!name.isNullOrBlank()) "$name 的生理指标" else "我的生理指标"

/**
 * Zero or negative values show "--" as unset.
 */
private fun intText(v: Int): String = if (v > 0) "$v" else "--"

private fun floatText(v: Float): String = if (v > 0) fmtNum(v) else "--"

private fun fmtNum(h: Float): String {
    val i = h.toInt()
    // Whole values print without a decimal, so 70.0 gives "70". Other values get one decimal
    // place, so 70.46 gives "70.5". Locale.US keeps the separator a dot.
    return if (h == i.toFloat()) "$i" else String.format(java.util.Locale.US, "%.1f", h)
}

/*
 * Turns floats, weekdays and ISO date keys into short display text, and reads or writes Compose
 * state for the health screen's record dialog. The readers return the state's current value, so a
 * composable that calls them during composition recomposes when that state changes. The setters
 * store text exactly as given, with no parsing or checks.
 */
// Small formatting helpers for dates, weekday labels and numbers, plus state readers
// and state setters used by the health screen and its record dialog.

private fun fmt1(v: Float) = String.format(Locale.US, "%.1f", v)

// ============== Helpers ==============

private fun weekdayCap(d: LocalDate): String =
    when (d.dayOfWeek.value) { 1 -> "一"; 2->"二"; 3->"三"; 4->"四"; 5->"五"; 6->"六"; else->"日" }

// Falls back to the raw key when it is not an ISO date.
private fun monthDayText(dateKey: String): String = runCatching { val d = LocalDate.parse(dateKey); "${d.monthValue}月${d.dayOfMonth}日" }.getOrDefault(dateKey)

// ============== RecordDialog · 单个字段 ==============

fun healthOf(s: State<HealthEntity>) = s.value
/**
 * Private, so only code in this file can read the member state through it.
 */
private fun memberOf(s: State<MemberEntity>) = s.value
/**
 * Returns the list unchanged, in the order the state already holds.
 */
fun healthListOf(s: State<List<HealthEntity>>) = s.value

/**
 * Writing to a MutableState notifies every composable that read it, so the dialog field shows the
 * new text on the next recomposition.
 */
fun setRecordField1(m: MutableState<String>, v: String) { m.value = v }

fun setRecordField2(m: MutableState<String>, v: String) { m.value = v }

fun setRecordField3(m: MutableState<String>, v: String) { m.value = v }

fun setRecordField4(m: MutableState<String>, v: String) { m.value = v }

fun setRecordField5(m: MutableState<String>, v: String) { m.value = v }

fun setRecordField6(m: MutableState<String>, v: String) { m.value = v }

fun setRecordField7(m: MutableState<String>, v: String) { m.value = v }

/**
 * Like the other setters, it does no trimming or range check, so any conversion to numbers must
 * happen where the record is saved.
 */
fun setRecordField8(m: MutableState<String>, v: String) { m.value = v }
