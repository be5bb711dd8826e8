/*
 * Shows a bottom sheet for recording one set of vital signs. Values come from typed fields, from a
 * voice result or from a prefill text, and the last two both go through applyVoiceText. Every
 * field is a String state. LifeVitalsSheetBuildSummary rebuilds the summary from those fields on
 * each recomposition, and that summary doubles as the save button's enabled check. On save, the
 * caller gets the summary plus steps, sleep hours and period day parsed to numbers. Blood pressure
 * and SpO2 have no typed field here, so they can only come from voice or prefill.
 */
package com.dorrotix.app.ui.screens.sylavo

import android.Manifest
import android.content.pm.PackageManager
import androidx.activity.compose.BackHandler
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.animation.core.FastOutSlowInEasing
import androidx.compose.animation.core.animateDpAsState
import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.animation.core.tween
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.imePadding
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.OutlinedTextFieldDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.core.content.ContextCompat
import com.dorrotix.app.data.action.IntentRouter
import com.dorrotix.app.ui.components.rememberVitalsVoice
import java.time.LocalDate

/**
 * 记录生理指标的底部面板：心率、血糖、体重、体温、步数、睡眠、经期可用键盘单独填，也可语音一次填入。
 */
@Composable
fun LifeVitalsSheet(
    onDismiss: () -> Unit,
    onSave: (summary: String, steps: Int?, sleepHours: Float?, periodDay: Int?) -> Unit,
    prefill: String = "",
    cycleMarks: Set<String> = emptySet(),
) {
    // System back is routed to onDismiss here, in the public wrapper, so the content composable
    // itself registers no back handling.
    BackHandler(onBack = onDismiss)
    LifeVitalsSheetContent(onDismiss, onSave, prefill, cycleMarks)
}

/**
 * Owns all field state and the entry animation, and lays out the scrim, the scrollable input area
 * and the fixed bottom rows.
 */
@Composable
private fun LifeVitalsSheetContent(
    onDismiss: () -> Unit,
    onSave: (summary: String, steps: Int?, sleepHours: Float?, periodDay: Int?) -> Unit,
    prefill: String = "",
    cycleMarks: Set<String> = emptySet(),
) {
    // Each reading is kept as the raw text the user or the voice parser gave. An empty string
    // means "not recorded" and is left out of the summary.
    var sbp by remember { mutableStateOf("") }
    var dbp by remember { mutableStateOf("") }
    var pulse by remember { mutableStateOf("") }
    var glucose by remember { mutableStateOf("") }
    var weight by remember { mutableStateOf("") }
    var temp by remember { mutableStateOf("") }
    var spo2 by remember { mutableStateOf("") }
    var steps by remember { mutableStateOf("") }
    var sleepH by remember { mutableStateOf("") }
    var periodDay by remember { mutableStateOf("") }
    var showHealthExtra by remember { mutableStateOf(false) }
    val context = LocalContext.current
    // The hint under the voice button is replaced after every voice or prefill parse and after a
    // permission refusal. It is not cleared when the user edits fields by keyboard.
    var voiceHint by remember { mutableStateOf("也可以说一句：血糖 5.6、体温 36.5") }

    // Binds applyVoiceText to this composable's state setters, so the parser writes straight into
    // the fields without knowing about Compose state. Only slots it recognises are overwritten;
    // every other field keeps its current value.
    fun applyVoice(t: String) = applyVoiceText(
        text = t,
        sbpS = { sbp = it }, dbpS = { dbp = it }, pulseS = { pulse = it },
        glucoseS = { glucose = it }, weightS = { weight = it }, tempS = { temp = it },
        spo2S = { spo2 = it }, stepsS = { steps = it }, sleepS = { sleepH = it },
        periodDayS = { periodDay = it },
        setHint = { voiceHint = it },
    )

    // The voice helper reports either recognised text, which is parsed like typed prefill, or an
    // error message, which goes straight into the hint line.
    val voice = rememberVitalsVoice(
        onResult = { t -> applyVoice(t) },
        onError = { voiceHint = it },
    )
    // 带着预填文本打开时，按语音文本同样的规则填入
    LaunchedEffect(prefill) {
        // Keyed on prefill, so a new prefill string is parsed again; a blank prefill leaves the
        // fields and the default hint untouched.
        if (prefill.isNotBlank()) applyVoice(prefill)
    }
    // Result of the runtime permission request: on grant, recognition starts right away, so the
    // user does not have to tap again; on refusal, only the hint changes.
    val micPermission = rememberLauncherForActivityResult(
        ActivityResultContracts.RequestPermission(),
    ) { granted ->
        if (granted) voice.start() else voiceHint = "没有麦克风权限，先用键盘记吧"
    }

    // 已有录音权限就直接开始，否则先申请
    fun startVoice() {
        // Checks the permission at tap time rather than once, so a permission granted or revoked
        // in system settings is honoured on the next tap.
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.RECORD_AUDIO) ==
            PackageManager.PERMISSION_GRANTED
        ) voice.start()
        else micPermission.launch(Manifest.permission.RECORD_AUDIO)
    }

    // Recomputed on every recomposition from the current field values. For example, pulse "72" and
    // temp "36.5" give "心率 72 次/分 · 体温 36.5 ℃".
    fun build(): String = LifeVitalsSheetBuildSummary(
        sbp, dbp, pulse, glucose, weight, temp, spo2, steps, sleepH, periodDay,
    )
    // An empty title means nothing is filled; the save button uses this to grey itself out and
    // ignore taps.
    val title = build()

    // Starts false and flips to true after the first composition. This makes both animations below
    // run once on open: the panel slides up from 360dp below its place to 0 over 300ms.
    var shown by remember { mutableStateOf(false) }
    LaunchedEffect(Unit) { shown = true }
    val sheetDy by animateDpAsState(
        if (shown) 0.dp else 360.dp,
        tween(300, easing = FastOutSlowInEasing),
        label = "vitalsSheetDy",
    )
    // Scrim alpha runs 0→1 over 220ms and is scaled by 0.4 when drawn, so the backdrop ends at 40%
    // black. Tapping the backdrop dismisses the sheet.
    val scrim by animateFloatAsState(if (shown) 1f else 0f, tween(220), label = "vitalsScrim")
    BoxWithConstraints(
        modifier = Modifier
            .fillMaxSize()
            .background(Color.Black.copy(alpha = scrim * 0.4f))
            .clickable(onClick = onDismiss),
    ) {
        // Caps the scrollable input area at 55% of the available height, for example 440dp on an
        // 800dp-tall space. The health-record row and the buttons sit outside the scroll so they
        // stay visible.
        val half = maxHeight * 0.55f
        Column(
            modifier = Modifier
                .align(Alignment.BottomCenter)
                .offset(y = sheetDy)
                .fillMaxWidth()
                .background(
                    Brush.verticalGradient(listOf(Paper.bgTop, Paper.bg)),
                    RoundedCornerShape(topStart = 24.dp, topEnd = 24.dp),
                )
                .clickable(enabled = false, onClick = {})
                .imePadding()
                .navigationBarsPadding()
                .padding(horizontal = 20.dp),
        ) {
            // Only this inner column scrolls. With the keyboard open, imePadding on the outer
            // column pushes the whole panel up and the fields scroll within the cap.
            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .heightIn(max = half)
                    .verticalScroll(rememberScrollState())
                    .padding(top = 18.dp),
            ) {
                Text("记一组生理指标", color = Paper.ink, fontSize = 19.sp, fontWeight = FontWeight.SemiBold)
                Spacer(Modifier.height(6.dp))
                Text("只记数值和时间，留给以后回看", color = Paper.ink3, fontSize = 15.sp)
                Spacer(Modifier.height(12.dp))
                // 最近 28 天的经期标记：金色是经期，其余为线色
                if (cycleMarks.isNotEmpty()) {
                    Text("最近 28 天 · 金色是经期", color = Paper.ink3, fontSize = 13.5.sp)
                    Spacer(Modifier.height(6.dp))
                    Row(horizontalArrangement = Arrangement.spacedBy(5.dp)) {
                        // Draws 28 dots from 27 days ago on the left to today on the right.
                        for (i in 27 downTo 0) {
                            // LocalDate.toString gives ISO yyyy-MM-dd text, so cycleMarks must
                            // hold dates in exactly that form for a dot to turn gold.
                            val d = LocalDate.now().minusDays(i.toLong()).toString()
                            Box(
                                modifier = Modifier
                                    .size(9.dp)
                                    .clip(RoundedCornerShape(50))
                                    .background(if (d in cycleMarks) Paper.gold else Paper.line),
                            )
                        }
                    }
                    Spacer(Modifier.height(12.dp))
                }

                // 语音一次填入多项
                Row(modifier = Modifier.fillMaxWidth(), verticalAlignment = Alignment.CenterVertically) {
                    // The pill calls startVoice on every tap, including while listening. What a
                    // second start does at that point is decided by the voice helper.
                    Box(
                        modifier = Modifier
                            .background(
                                Brush.linearGradient(listOf(Paper.goldLight, Paper.gold)),
                                RoundedCornerShape(999.dp),
                            )
                            .clickable { startVoice() }
                            .padding(horizontal = 16.dp, vertical = 9.dp),
                    ) {
                        // The label follows the helper's listening flag, so it changes as soon as
                        // recognition starts or stops.
                        Text(
                            if (voice.listening) "正在听…说完点这里" else "语音说",
                            color = Paper.goldInk, fontSize = 15.sp, fontWeight = FontWeight.SemiBold,
                        )
                    }
                    Spacer(Modifier.width(10.dp))
                    Text(voiceHint, modifier = Modifier.weight(1f), color = Paper.ink3, fontSize = 13.5.sp)
                }
                Spacer(Modifier.height(14.dp))

                // 键盘录入：常用指标单独填，两列。
                Row(modifier = Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.spacedBy(10.dp)) {
                    // Only pulse, glucose, weight, temperature, steps, sleep and period day have
                    // typed fields. Fields are paired two per row, and the weight row holds a
                    // single field that takes the full width.
                    LifeVitalsSheetField("心率", "72 次/分", pulse, { pulse = it }, Modifier.weight(1f))
                    LifeVitalsSheetField("血糖", "5.6 mmol/L", glucose, { glucose = it }, Modifier.weight(1f))
                }
                Spacer(Modifier.height(10.dp))
                Row(modifier = Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.spacedBy(10.dp)) {
                    LifeVitalsSheetField("体重", "62 kg", weight, { weight = it }, Modifier.weight(1f))
                }
                Spacer(Modifier.height(10.dp))
                Row(modifier = Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.spacedBy(10.dp)) {
                    LifeVitalsSheetField("体温", "36.5 ℃", temp, { temp = it }, Modifier.weight(1f))
                    LifeVitalsSheetField("步数", "6800 步", steps, { steps = it }, Modifier.weight(1f))
                }
                Spacer(Modifier.height(10.dp))
                Row(modifier = Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.spacedBy(10.dp)) {
                    LifeVitalsSheetField("睡眠", "7.5 小时", sleepH, { sleepH = it }, Modifier.weight(1f))
                    LifeVitalsSheetField("经期第几天", "2（没有留空）", periodDay, { periodDay = it }, Modifier.weight(1f))
                }
                Spacer(Modifier.height(4.dp))
            }
            // 健康档案：基础病/常用药/吃药提醒
            Row(
                modifier = Modifier.fillMaxWidth().padding(bottom = 8.dp)
                    .background(Paper.cardSoft, RoundedCornerShape(14.dp)).border(0.5.dp, Paper.line, RoundedCornerShape(14.dp))
                    .clickable { showHealthExtra = true }.padding(horizontal = 14.dp, vertical = 12.dp),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                // Opens the health-extra sheet in this same box. Because it is composed after the
                // panel, it is drawn on top; its close callback resets the flag.
                Text("基础病 · 常用药 · 吃药提醒", color = Paper.ink, fontSize = 15.5.sp, modifier = Modifier.weight(1f))
                Text("去管理 ›", color = Paper.goldInk, fontSize = 14.5.sp)
            }
            Spacer(Modifier.height(6.dp))
            Row(
                modifier = Modifier.fillMaxWidth().padding(top = 8.dp, bottom = 16.dp),
                horizontalArrangement = Arrangement.spacedBy(12.dp),
            ) {
                Text(
                    text = "取消",
                    modifier = Modifier
                        .weight(1f)
                        .background(Paper.card, RoundedCornerShape(999.dp))
                        .border(0.5.dp, Paper.line, RoundedCornerShape(999.dp))
                        .clickable(onClick = onDismiss)
                        .padding(vertical = 14.dp),
                    color = Paper.ink3,
                    fontSize = 16.5.sp,
                    textAlign = TextAlign.Center,
                )
                // Enabled and gold only when the summary is non-blank; otherwise it is drawn in
                // line colour and taps are ignored.
                Text(
                    text = "记下",
                    modifier = Modifier
                        .weight(1f)
                        .background(
                            if (title.isBlank()) Brush.linearGradient(listOf(Paper.line, Paper.line))
                            else Brush.linearGradient(listOf(Paper.goldLight, Paper.gold)),
                            RoundedCornerShape(999.dp),
                        )
                        .clickable(enabled = title.isNotBlank()) {
                            // Numeric parsing happens only here, and an unparseable value is
                            // passed as null while its raw text stays in the summary. For example,
                            // steps "6800" gives 6800, but sleep "7..5" gives null and the summary
                            // still shows "睡眠 7..5 小时".
                            onSave(title, steps.toIntOrNull(), sleepH.toFloatOrNull(), periodDay.toIntOrNull())
                        }
                        .padding(vertical = 14.dp),
                    color = if (title.isBlank()) Paper.ink3 else Paper.goldInk,
                    fontSize = 16.5.sp,
                    fontWeight = FontWeight.SemiBold,
                    textAlign = TextAlign.Center,
                )
            }
        }
        if (showHealthExtra) {
            // Shown as an overlay inside the same BoxWithConstraints, so the vitals sheet and its
            // typed values stay composed underneath.
            LifeHealthExtraSheet({ showHealthExtra = false })
        }
    }
}

/**
 * A labelled single-line numeric input. Its modifier is applied to the outer column so that
 * callers can pass Row weights.
 */
@Composable
private fun LifeVitalsSheetField(
    label: String,
    hint: String,
    value: String,
    onValueChange: (String) -> Unit,
    modifier: Modifier,
) {
    Column(modifier = modifier) {
        Text(label, color = Paper.ink3, fontSize = 15.sp)
        Spacer(Modifier.height(6.dp))
        // Each edit keeps only ASCII digits and '.', then cuts the text to five characters. For
        // example, pasting "36.5℃" stores "36.5", and "123456" stores "12345". More than one dot
        // is still accepted.
        OutlinedTextField(
            value = value,
            onValueChange = { v -> onValueChange(v.filter { c -> c.isDigit() || c == '.' }.take(5)) },
            modifier = Modifier.fillMaxWidth(),
            singleLine = true,
            placeholder = { Text(hint, color = Paper.ink3, fontSize = 15.sp) },
            keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Decimal),
            shape = RoundedCornerShape(14.dp),
            colors = OutlinedTextFieldDefaults.colors(
                focusedTextColor = Paper.ink,
                unfocusedTextColor = Paper.ink,
                focusedContainerColor = Paper.card,
                unfocusedContainerColor = Paper.card,
                focusedBorderColor = Paper.gold,
                unfocusedBorderColor = Paper.line,
            ),
        )
    }
}

// 行内占位，占满一格
@Composable
private fun RowScope.LifeVitalsSheetEmptyCell() {
    Spacer(Modifier.weight(1f))
}

/** 语音文本 -> 各字段：先用 IntentRouter 取槽位，再用正则补血氧/步数/睡眠/经期。 */
private fun applyVoiceText(
    text: String,
    sbpS: (String) -> Unit, dbpS: (String) -> Unit, pulseS: (String) -> Unit,
    glucoseS: (String) -> Unit, weightS: (String) -> Unit, tempS: (String) -> Unit,
    spo2S: (String) -> Unit, stepsS: (String) -> Unit, sleepS: (String) -> Unit,
    periodDayS: (String) -> Unit,
    setHint: (String) -> Unit,
) {
    // The router fills the standard slots first: blood pressure, heart rate, glucose, weight and
    // temperature. The regexes below then cover phrases it does not return as slots. Each regex
    // uses find, so only the first match in the text counts.
    val s = IntentRouter.recognize(text).slots
    val parts = mutableListOf<String>()
    (s["bp_sys"] ?: s["bp"]).let { vv -> if (vv != null) { sbpS(vv); parts += "收缩压 $vv" } }
    // Systolic uses the bp_sys slot and falls back to the bp slot; diastolic only ever comes from
    // bp_dia.
    s["bp_dia"]?.let { dbpS(it); parts += "舒张压 $it" }
    s["heartRate"]?.let { pulseS(it); parts += "心率 $it" }
    s["glucose"]?.let { glucoseS(it); parts += "血糖 $it" }
    // Weight is cut to five characters, the same cap the keyboard field applies, while the hint
    // echoes the slot value in full.
    s["weight_kg"]?.let { weightS(it.take(5)); parts += "体重 $it" }
    s["temperature"]?.let { tempS(it); parts += "体温 $it" }
    // 口语补充：血氧/步数/睡眠/经期
    Regex("血氧[^0-9]{0,6}(\\d{2,3})").find(text)?.let { spo2S(it.groupValues[1]); parts += "血氧 ${it.groupValues[1]}" }
    // The key word may be followed by up to six non-digit characters before a 2–6 digit run. For
    // example, "走了大约6800步" fills steps with "6800". Chinese numerals are not digits and never
    // match.
    Regex("(?:步数|走了)[^0-9]{0,6}(\\d{2,6})").find(text)?.let { stepsS(it.groupValues[1]); parts += "步数 ${it.groupValues[1]}" }
    // Accepts an optional decimal part, so "睡了7.5个小时" fills "7.5". Only four characters may
    // separate the key word from the number.
    Regex("(?:睡眠|睡了)[^0-9]{0,4}(\\d+(?:\\.\\d+)?)").find(text)?.let { sleepS(it.groupValues[1]); parts += "睡眠 ${it.groupValues[1]}" }
    // For "经期第2天", "第" is skipped as a non-digit and "2" is captured; at most two digits are
    // taken.
    Regex("经期[^0-9]{0,4}(\\d{1,2})").find(text)?.let { periodDayS(it.groupValues[1]); parts += "经期第 ${it.groupValues[1]} 天" }
    // 没识别出指标时给出引导句
    setHint(if (parts.isEmpty()) "没听清指标，可以说：血糖 5.6、体温 36.5" else "已填入：" + parts.joinToString("、"))
}

/**
 * 把已填的指标拼成一句摘要；收缩压/舒张压合成一项，留空的不写。
 */
private fun LifeVitalsSheetBuildSummary(
    sbp: String, dbp: String, pulse: String, glucose: String, weight: String,
    temp: String, spo2: String, steps: String, sleepH: String, periodDay: String,
): String = buildList {
    // Both parts of blood pressure share one entry, and a blank side is dropped together with its
    // slash. "120" and "80" give "血压 120/80 mmHg"; systolic alone gives "血压 120 mmHg".
    if (sbp.isNotBlank() || dbp.isNotBlank()) add("血压 ${listOf(sbp, dbp).filter { it.isNotBlank() }.joinToString("/")} mmHg")
    if (pulse.isNotBlank()) add("心率 $pulse 次/分")
    if (glucose.isNotBlank()) add("血糖 $glucose mmol/L")
    if (weight.isNotBlank()) add("体重 $weight kg")
    if (temp.isNotBlank()) add("体温 $temp ℃")
    if (spo2.isNotBlank()) add("血氧 $spo2 %")
    if (steps.isNotBlank()) add("步数 $steps 步")
    if (sleepH.isNotBlank()) add("睡眠 $sleepH 小时")
    // Entries keep this fixed order whatever order they were entered in. With nothing filled the
    // result is an empty string, which keeps saving disabled.
    if (periodDay.isNotBlank()) add("经期第 $periodDay 天")
}.joinToString(" · ")
