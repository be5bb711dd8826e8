/*
 * Shows a bottom sheet that takes one sentence, typed or spoken, and hands it to one of the
 * caller's callbacks. Typed text goes through route only when the wide button is pressed. It tries
 * a deterministic intent check first, then a keyword check for questions about recent records,
 * then chat if AI is on, and otherwise a fixed help answer. Spoken text takes its own path: the
 * recognizer result fills the field and becomes a plan, and confirming that plan runs it off the
 * main thread. All shared state (query, plan, hint, answer) is remembered locally, and shown
 * drives the slide-in.
 */
package com.dorrotix.app.ui.screens.sylavo

import android.Manifest
import android.content.pm.PackageManager
import androidx.activity.compose.BackHandler
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.animation.core.animateDpAsState
import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.animation.core.tween
import androidx.compose.animation.core.FastOutSlowInEasing
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.imePadding
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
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
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.core.content.ContextCompat
import androidx.compose.runtime.rememberCoroutineScope
import com.dorrotix.app.data.action.IntentRouter
import com.dorrotix.app.data.ai.VoiceClassify
import com.dorrotix.app.data.ai.VoiceKind
import com.dorrotix.app.data.ai.VoicePlan
import com.dorrotix.app.ui.components.rememberVitalsVoice
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * 全局入口「想记什么、想问什么」：一个输入框 + 按住说话，输入在内部分流到记录、记忆或问答。
 */
@Composable
fun LifeCommandSheet(
    summaryProvider: () -> String,
    onVitalsPrefill: (String) -> Unit,
    onSaveMemory: (String) -> Unit,
    onChat: (String) -> Unit,
    aiEnabled: Boolean,
    onPick: (String) -> Unit,
    onDismiss: () -> Unit,
) {
    // Back does not hide the sheet itself; onDismiss must remove it from composition, because this
    // code only ever sets shown to true.
    BackHandler(onBack = onDismiss)
    val ctx = LocalContext.current
    // Starts false so the first frame draws the sheet 340dp down with a clear scrim; the
    // LaunchedEffect below flips it once, which runs both animations.
    var shown by remember { mutableStateOf(false) }
    // 语音即时理解：说完就判意图，给出确认条。
    var plan by remember { mutableStateOf<VoicePlan?>(null) }
    // Single status line under the buttons, overwritten by voice results, recognizer errors,
    // permission denial, plan confirmation and "不对".
    var hint by remember {
        mutableStateOf("说一句：血压 120 80 / 记住爸今年七十 / 最近记了什么")
    }
    // Shared by the text field, the voice result and route; it is cleared only after a confirmed
    // voice plan reports success.
    var query by remember { mutableStateOf("") }
    // Shown in a card only when non-blank; "health.log" clears it so an old summary does not sit
    // under a new vitals prefill.
    var answer by remember { mutableStateOf("") }
    // The confirm click launches here, so a pending plan coroutine is cancelled when the sheet
    // leaves composition.
    val voiceScope = rememberCoroutineScope()
    // 语音输入：识别完先判意图，等用户确认。
    val voice = rememberVitalsVoice(
        onResult = { text ->
            query = text
            val p = VoiceClassify.classify(text)
            plan = p
            hint = if (p.kind == VoiceKind.NONE) p.ask else "听到了，确认一下我就记下"
        },
        onError = { msg -> hint = msg },
        silenceMs = 3500L,
        maxMs = 60_000L,
    )
    // Only reached when permission was missing at press time; a grant starts recording right away,
    // and a denial changes nothing but the hint.
    val audioPerm = rememberLauncherForActivityResult(
        contract = ActivityResultContracts.RequestPermission(),
    ) { granted ->
        if (granted) voice.start() else hint = "没有麦克风权限，先用键盘输入"
    }
    // 语音入口：已授权直接开始，未授权先申请麦克风权限。
    fun startVoice() {
        // Checked on every press rather than cached, so a permission revoked in settings sends the
        // user back through the launcher.
        val granted = ContextCompat.checkSelfPermission(
            ctx, Manifest.permission.RECORD_AUDIO,
        ) == PackageManager.PERMISSION_GRANTED
        // When not granted, recording is started later by the launcher callback, not by this call.
        if (granted) voice.start() else audioPerm.launch(Manifest.permission.RECORD_AUDIO)
    }

    // Keyed on Unit, so it runs once each time the sheet enters composition.
    LaunchedEffect(Unit) { shown = true }
    // Slides the column from 340dp below its resting place up to 0 over 280ms; a sheet taller than
    // 340dp is partly visible at the start.
    val sheetDy by animateDpAsState(
        targetValue = if (shown) 0.dp else 340.dp,
        animationSpec = tween(280, easing = FastOutSlowInEasing),
        label = "cmdDy",
    )
    // Used only to scale the scrim: alpha 0.4 × sheetAlpha, so halfway (0.5) gives 0.2 black and
    // the end gives 0.4.
    val sheetAlpha by animateFloatAsState(
        targetValue = if (shown) 1f else 0f,
        animationSpec = tween(200),
        label = "cmdScrim",
    )

    // 路由：记忆指令 → 记住；查询 → 回记录要点；其余 → 有 AI 就交给对话，否则说明能做什么。
    fun route(s: String) {
        // Every callback receives the trimmed text; blank input returns without touching answer.
        val t = s.trim()
        if (t.isEmpty()) return
        // 先确定性意图识别。
        when (IntentRouter.recognize(t).intent) {
            "memory.save" -> { onSaveMemory(t); return }
            "health.log" -> { answer = ""; onVitalsPrefill(t); return }
            "health.trend" -> { answer = summaryProvider(); return }
        }
        // 再按关键词判断是否在问最近的记录。
        val isQuery = listOf("最近记", "记了什么", "多少条", "几条", "记录情况", "最近怎么样")
            .any { t.contains(it) } || (t.contains("记录") && t.contains("什么"))
        // The list match catches "最近记了什么" through "最近记"; the second rule catches phrasings like
        // "记录有什么" that contain both "记录" and "什么".
        if (isQuery) {
            // Called fresh on every query, so the summary reflects records saved while the sheet
            // is open.
            answer = summaryProvider()
            return
        }
        // Handing off to chat leaves answer as it was, so an earlier summary stays on screen.
        if (aiEnabled) {
            onChat(t)
        } else {
            // Fallback text lists the three inputs the sheet can handle without AI.
            answer = "这句话我记不住也没法回答。" +
                "现在能做的是：说身体指标（血压 120 80）、说一件要记住的事、或者问「最近记了什么」。"
        }
    }

    // Full-screen scrim; a tap anywhere outside the sheet content calls onDismiss.
    Box(
        modifier = Modifier
            .fillMaxSize()
            .background(Color.Black.copy(alpha = 0.4f * sheetAlpha))
            .clickable(onClick = onDismiss),
    ) {
        // Background is applied before imePadding and navigationBarsPadding, so the paper colour
        // extends behind the keyboard and navigation bar while content is lifted above them;
        // verticalScroll lets content scroll when the keyboard shrinks the space.
        Column(
            modifier = Modifier
                .align(Alignment.BottomCenter)
                .offset(y = sheetDy)
                .fillMaxWidth()
                .background(
                    Brush.verticalGradient(listOf(Paper.bgTop, Paper.bg)),
                    RoundedCornerShape(topStart = 24.dp, topEnd = 24.dp),
                )
                .clickable(enabled = false) {}
                .imePadding()
                .navigationBarsPadding()
                .verticalScroll(rememberScrollState())
                .padding(horizontal = 20.dp)
                .padding(top = 18.dp, bottom = 16.dp),
        ) {
            Text("想记什么、想问什么", color = Paper.ink, fontSize = 19.sp, fontWeight = FontWeight.SemiBold)
            Spacer(Modifier.height(4.dp))
            Text("说一句就行，我来分流", color = Paper.ink3, fontSize = 15.sp)
            Spacer(Modifier.height(12.dp))

            // 大输入框——一个入口，分流在内部
            OutlinedTextField(
                value = query,
                onValueChange = { query = it },
                placeholder = {
                    Text("说一句：血压 120 80 / 记住 爸今年七十 / 最近记了什么", color = Paper.ink3)
                },
                modifier = Modifier.fillMaxWidth(),
                singleLine = false,
                minLines = 1,
                maxLines = 3,
                keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Text, imeAction = ImeAction.Done),
                shape = RoundedCornerShape(16.dp),
                colors = OutlinedTextFieldDefaults.colors(
                    focusedTextColor = Paper.ink,
                    unfocusedTextColor = Paper.ink,
                    focusedContainerColor = Paper.card,
                    unfocusedContainerColor = Paper.card,
                    focusedBorderColor = Paper.gold,
                    unfocusedBorderColor = Paper.line,
                ),
            )
            Spacer(Modifier.height(10.dp))

            // 语音即时理解确认条：一键记下或重说。
            plan?.let { p ->
                if (p.kind != VoiceKind.NONE) {
                    // Only plans whose kind is not NONE get a bar; for NONE, the plan's ask text
                    // was already shown as the hint.
                    Row(
                        modifier = Modifier
                            .fillMaxWidth()
                            .padding(bottom = 10.dp)
                            .background(Paper.cardSoft, RoundedCornerShape(14.dp))
                            .border(0.5.dp, Paper.line, RoundedCornerShape(14.dp))
                            .padding(horizontal = 12.dp, vertical = 10.dp),
                        verticalAlignment = Alignment.CenterVertically,
                    ) {
                        // weight(1f) takes the leftover width, which keeps "记下" and "不对" pinned to
                        // the right edge.
                        Text(p.ask, color = Paper.ink, fontSize = 15.sp, modifier = Modifier.weight(1f))
                        Text(
                            "记下",
                            color = Paper.goldInk,
                            fontSize = 15.sp,
                            fontWeight = FontWeight.SemiBold,
                            modifier = Modifier.clickable {
                                // executeVoicePlan runs on the IO dispatcher; withContext returns
                                // to the caller's context before the state writes below.
                                voiceScope.launch {
                                    val ok = withContext(Dispatchers.IO) { executeVoicePlan(ctx, p) }
                                    // On failure, plan and query are kept so the bar stays up for
                                    // another try; hint becomes p.ack only on success.
                                    if (ok) {
                                        plan = null
                                        query = ""
                                    }
                                    hint = if (ok) p.ack else "没记上，请再点一次「记下」"
                                }
                            },
                        )
                        Spacer(Modifier.width(14.dp))
                        // Drops the plan but keeps the recognized text in the field, so it can
                        // still be edited and sent with "交给小顺".
                        Text(
                            "不对",
                            color = Paper.ink3,
                            fontSize = 15.sp,
                            modifier = Modifier.clickable { plan = null; hint = "好，您再说一次" },
                        )
                    }
                }
            }

            // 按住说话 + 交给小顺
            Row(modifier = Modifier.fillMaxWidth(), verticalAlignment = Alignment.CenterVertically) {
                // 说话：按住即说，松手识别。
                Box(
                    modifier = Modifier
                        .background(
                            Brush.linearGradient(listOf(Paper.goldLight, Paper.gold)),
                            RoundedCornerShape(999.dp),
                        )
                        .pointerInput(Unit) {
                            // onPress starts recording at finger-down and suspends in
                            // tryAwaitRelease until lift or cancel; stopAndRecognize runs in both
                            // cases because the Boolean result is ignored.
                            detectTapGestures(
                                onPress = {
                                    startVoice()
                                    tryAwaitRelease()
                                    voice.stopAndRecognize()
                                },
                            )
                        }
                        .padding(horizontal = 16.dp, vertical = 10.dp),
                ) {
                    // Reads voice.listening, so the label switches while the finger is down and
                    // recording is active.
                    Text(
                        if (voice.listening) "松手出字…" else "按住说话",
                        color = Paper.goldInk,
                        fontSize = 15.sp,
                        fontWeight = FontWeight.SemiBold,
                    )
                }
                Spacer(Modifier.width(10.dp))
                // 交给小顺：把输入框内容交给路由。
                Box(
                    modifier = Modifier
                        .weight(1f)
                        .background(Paper.card, RoundedCornerShape(999.dp))
                        .border(0.5.dp, Paper.line, RoundedCornerShape(999.dp))
                        .clickable(enabled = query.isNotBlank()) { route(query) }
                        .padding(vertical = 10.dp),
                    contentAlignment = Alignment.Center,
                ) {
                    // The colour follows the same query.isNotBlank() test that enables the click,
                    // so grey means the button does nothing.
                    Text(
                        "交给小顺",
                        color = if (query.isNotBlank()) Paper.goldInk else Paper.ink3,
                        fontSize = 15.sp,
                        fontWeight = FontWeight.SemiBold,
                    )
                }
            }
            Spacer(Modifier.height(6.dp))
            // Always drawn, even when hint only holds the starting example sentence.
            Text(hint, color = Paper.ink3, fontSize = 13.5.sp)
            // The answer card appears only when there is text, so the empty layout carries no
            // blank box or spacer.
            if (answer.isNotBlank()) {
                Spacer(Modifier.height(10.dp))
                Box(
                    modifier = Modifier
                        .fillMaxWidth()
                        .background(Paper.card, RoundedCornerShape(16.dp))
                        .border(0.5.dp, Paper.line, RoundedCornerShape(16.dp))
                        .padding(14.dp),
                ) {
                    Text(answer, color = Paper.ink, fontSize = 15.sp, lineHeight = 21.sp)
                }
            }
            // The memo row and the chips below only report a key through onPick; the sheet does
            // not dismiss itself for them.
            Spacer(Modifier.height(12.dp))
            // 备忘录入口
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .background(Paper.card, RoundedCornerShape(16.dp))
                    .border(0.5.dp, Paper.line, RoundedCornerShape(16.dp))
                    .clickable { onPick("memo") }
                    .padding(horizontal = 14.dp, vertical = 11.dp),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                Text("📝", color = Paper.goldInk, fontSize = 15.sp)
                Spacer(Modifier.width(10.dp))
                Column(modifier = Modifier.weight(1f)) {
                    Text("备忘录", color = Paper.ink, fontSize = 15.sp, fontWeight = FontWeight.Medium)
                    Text("写下来，到日子提醒你", color = Paper.ink3, fontSize = 12.sp)
                }
                Text("→", color = Paper.ink3, fontSize = 14.sp)
            }
            Spacer(Modifier.height(10.dp))
            // spacedBy(10.dp) plus weight(1f) on each chip splits the row into three equal widths.
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.spacedBy(10.dp),
            ) {
                // Keys passed are "photo", "text" and "vitals"; the caller decides what each
                // opens.
                QuickChip("📷 拍照", Modifier.weight(1f)) { onPick("photo") }
                QuickChip("✍️ 写字", Modifier.weight(1f)) { onPick("text") }
                QuickChip("❤️ 身体", Modifier.weight(1f)) { onPick("vitals") }
            }
            Spacer(Modifier.height(6.dp))
        }
    }
}

/**
 * A card-styled button with a centered label; zero horizontal padding leaves the label the full
 * width of its weighted share.
 */
@Composable
private fun QuickChip(label: String, modifier: Modifier = Modifier, onClick: () -> Unit) {
    Box(
        modifier = modifier
            .background(Paper.card, RoundedCornerShape(16.dp))
            .border(0.5.dp, Paper.line, RoundedCornerShape(16.dp))
            .clickable(onClick = onClick)
            .padding(horizontal = 0.dp, vertical = 12.dp),
        contentAlignment = Alignment.Center,
    ) {
        Text(label, color = Paper.ink, fontSize = 15.sp, fontWeight = FontWeight.Medium)
    }
}
