/*
 * Shows a bottom-sheet dialog that records speech through the voice handle from
 * rememberVitalsVoice, collects recognised text into one growing entry, and hands the trimmed text
 * to onSave. VoiceCaptureDialog only wraps the sheet in a full-window Dialog, and
 * VoiceCaptureSheetContent owns all the state: a recording flag, the accumulated text and a hint
 * line that voice callbacks and button taps overwrite. The microphone button toggles between
 * voice.start() and voice.stop(), asking for RECORD_AUDIO first when it is missing. MicGlyph draws
 * the idle microphone icon.
 */
package com.dorrotix.app.sylavo.visual

import android.Manifest
import android.content.pm.PackageManager
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.animation.core.FastOutSlowInEasing
import androidx.compose.animation.core.animateDpAsState
import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.animation.core.tween
import androidx.compose.foundation.Canvas
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.CornerRadius
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties
import androidx.core.content.ContextCompat
import com.dorrotix.app.ui.components.VitalsVoiceHandle
import com.dorrotix.app.ui.components.rememberVitalsVoice
import com.dorrotix.app.ui.screens.sylavo.Paper

/**
 * 语音记录弹层。
 *
 * 复用 [rememberVitalsVoice]。
 * 流程：麦克风 -> 识别文本落输入框（可继续说）-> 保存 -> [onSave]。
 */
@Composable
fun VoiceCaptureDialog(
    onDismiss: () -> Unit,
    onSave: (String) -> Unit,
) {
    // Turning off the platform default width and decor fitting lets the content cover the whole
    // window, so the scrim fills the screen and the sheet spans the full width at the bottom.
    Dialog(
        onDismissRequest = onDismiss,
        properties = DialogProperties(
            usePlatformDefaultWidth = false,
            decorFitsSystemWindows = false,
        ),
    ) {
        VoiceCaptureSheetContent(onDismiss = onDismiss, onSave = onSave)
    }
}

/**
 * Holds every piece of state locally with remember, so closing the dialog throws away the
 * recording flag, the text and the hint.
 */
@Composable
private fun VoiceCaptureSheetContent(
    onDismiss: () -> Unit,
    onSave: (String) -> Unit,
) {
    val context = LocalContext.current
    var recording by remember { mutableStateOf(false) }
    var text by remember { mutableStateOf("") }
    var hint by remember { mutableStateOf("按住下方麦克风，说一句就好") }
    // Each result is appended, not replaced. If the text is blank it becomes the result. Otherwise
    // trailing Chinese commas, full stops, enumeration commas and spaces are trimmed and a Chinese
    // comma joins the parts. For example, "吃了药。" plus "有点累" gives "吃了药，有点累". An error replaces
    // the hint; a result or an error ends the recording flag.
    val voice = rememberVitalsVoice(
        onResult = {
            text = if (text.isBlank()) it else text.trimEnd('，', '。', '、', ' ') + "，" + it
            hint = "已记下，可以接着说，说完点停止"
            recording = false
        },
        onError = {
            hint = it
            recording = false
        },
        silenceMs = 3500L,
        maxMs = 60_000L, // 1 分钟封顶
    )
    // Runs after the permission prompt started at 188 closes. A grant starts recognition at once,
    // so the user does not tap again. A denial ends listening and changes the hint.
    val micPerm = rememberLauncherForActivityResult(ActivityResultContracts.RequestPermission()) { granted ->
        if (granted) {
            voice.start()
        } else {
            recording = false
            hint = "没有麦克风权限，先用键盘记吧"
        }
    }

    // 首帧后置为 true，触发弹层滑入与遮罩淡入
    var shown by remember { mutableStateOf(false) }
    // LaunchedEffect(Unit) runs once after the first composition. The false-to-true flip therefore
    // gives the two animations below a starting value, so they animate instead of appearing in
    // their final state.
    LaunchedEffect(Unit) { shown = true }
    // Sheet slides up from 360dp below its resting place to 0 over 300 ms.
    val sheetDy by animateDpAsState(
        targetValue = if (shown) 0.dp else 360.dp,
        animationSpec = tween(300, easing = FastOutSlowInEasing),
        label = "voiceSheetDy",
    )
    // Scrim fades in over 220 ms. It is multiplied by 0.4 at the background, so the backdrop ends
    // at 40% black.
    val scrim by animateFloatAsState(if (shown) 1f else 0f, tween(220), label = "voiceScrim")

    // Any tap on the dimmed backdrop calls onDismiss.
    Box(
        Modifier
            .fillMaxSize()
            .background(Color.Black.copy(alpha = scrim * 0.4f))
            .clickable(onClick = onDismiss),
    ) {
        // Aligned to the bottom and shifted down by sheetDy, so it starts below its resting place
        // and ends flush with the bottom edge.
        Column(
            Modifier
                .align(Alignment.BottomCenter)
                .offset(y = sheetDy)
                .fillMaxWidth()
                .background(
                    Brush.verticalGradient(listOf(Color(0xFFFDF9F3), Color(0xFFF6EEE2))),
                    RoundedCornerShape(topStart = 24.dp, topEnd = 24.dp),
                )
                .clickable(enabled = false, onClick = {})
                .padding(horizontal = 22.dp, vertical = 20.dp),
        ) {
            Text("说一句，我记下来", color = Paper.ink, fontSize = 19.sp, fontWeight = FontWeight.SemiBold)
            Spacer(Modifier.height(6.dp))
            Text("只记事实，不做判断 · 音频不保存", color = Paper.ink3, fontSize = 15.sp)
            Spacer(Modifier.height(18.dp))

            // 识别文本落地区（可继续说）
            Box(
                Modifier
                    .fillMaxWidth()
                    .height(96.dp)
                    .background(Color(0xFFFFFDFA), RoundedCornerShape(16.dp))
                    .border(1.dp, Color(0x14000000), RoundedCornerShape(16.dp))
                    .padding(14.dp),
            ) {
                // When nothing has been recognised yet, a dimmer placeholder takes the place of
                // the text.
                Text(
                    if (text.isBlank()) "（说出来的话会出现在这里）" else text,
                    color = if (text.isBlank()) Paper.ink3 else Paper.ink,
                    fontSize = Paper.body,
                )
            }
            Spacer(Modifier.height(12.dp))
            // Shows whichever message was written last: the start prompt, the "recognising" notice
            // from a stop, a result acknowledgement, an error from onError, or the
            // permission-denied note.
            Text(
                hint,
                color = Paper.ink3,
                fontSize = 15.sp,
                modifier = Modifier.fillMaxWidth(),
                textAlign = TextAlign.Center,
            )
            Spacer(Modifier.height(14.dp))

            // 麦克风按钮（点一下开说，再点一下停）
            Row(
                Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.Center,
                verticalAlignment = Alignment.CenterVertically,
            ) {
                // Grows from 76dp to 84dp and changes colour while recording, so the state is
                // visible without reading the caption.
                Box(
                    Modifier
                        .size(if (recording) 84.dp else 76.dp)
                        .background(
                            if (recording) Color(0xFFE8B96A) else Color(0xFF8E7BD4),
                            RoundedCornerShape(999.dp),
                        )
                        .clickable {
                            // A stop sets the hint to "recognising" before calling voice.stop(),
                            // and a later onResult replaces it with the "noted" message.
                            if (recording) {
                                recording = false
                                hint = "正在识别…"
                                voice.stop()
                            } else {
                                // The recording flag is set before the permission check, so the
                                // button already shows the stop state while the permission prompt
                                // is open.
                                recording = true
                                // Only an already granted RECORD_AUDIO starts recognition
                                // directly. Otherwise the launcher from 96 asks for it and starts
                                // recognition from its callback.
                                if (
                                    ContextCompat.checkSelfPermission(context, Manifest.permission.RECORD_AUDIO)
                                    == PackageManager.PERMISSION_GRANTED
                                ) {
                                    voice.start()
                                } else {
                                    micPerm.launch(Manifest.permission.RECORD_AUDIO)
                                }
                            }
                        },
                    contentAlignment = Alignment.Center,
                ) {
                    // Shows a white rounded square as the stop symbol while recording, and the
                    // drawn microphone otherwise.
                    if (recording) {
                        Box(Modifier.size(22.dp).background(Color.White, RoundedCornerShape(6.dp)))
                    } else {
                        MicGlyph(Color.White, Modifier.size(30.dp))
                    }
                }
            }
            Spacer(Modifier.height(8.dp))
            // Caption follows the same recording flag as the button, so the two always switch
            // together.
            Text(
                if (recording) "正在听…说完点一下结束" else "点一下开始说话，再点一下结束",
                color = Paper.ink3,
                fontSize = 14.sp,
                modifier = Modifier.fillMaxWidth(),
                textAlign = TextAlign.Center,
            )
            Spacer(Modifier.height(16.dp))

            Row(Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.spacedBy(12.dp), verticalAlignment = Alignment.Top) {
                Text(
                    "取消",
                    color = Paper.ink3,
                    fontSize = 16.5.sp,
                    textAlign = TextAlign.Center,
                    modifier = Modifier
                        .weight(1f)
                        .background(Color(0x0F000000), RoundedCornerShape(999.dp))
                        .clickable(onClick = onDismiss)
                        .padding(vertical = 13.dp),
                )
                // Disabled and drawn in a faded colour while the text is blank, so onSave never
                // gets an empty string. It passes the text with leading and trailing whitespace
                // removed.
                Text(
                    "保存",
                    color = Color.White,
                    fontSize = 16.5.sp,
                    fontWeight = FontWeight.SemiBold,
                    textAlign = TextAlign.Center,
                    modifier = Modifier
                        .weight(1f)
                        .background(
                            if (text.isBlank()) Color(0x338E7BD4) else Color(0xFF8E7BD4),
                            RoundedCornerShape(999.dp),
                        )
                        .clickable(enabled = text.isNotBlank()) { onSave(text.trim()) }
                        .padding(vertical = 13.dp),
                )
            }
            Spacer(Modifier.height(8.dp))
            // Points the user to the separate text-entry path as an alternative to speaking.
            Text(
                "也可以用「文字」入口手打",
                color = Paper.ink3,
                fontSize = 13.5.sp,
                modifier = Modifier.fillMaxWidth(),
                textAlign = TextAlign.Center,
            )
        }
    }
}

@Composable
private fun MicGlyph(color: Color, modifier: Modifier = Modifier) {
    // All sizes are fractions of the canvas, so the icon scales with its modifier. At the 30dp
    // used above, the capsule is 8.4dp wide and 13.2dp tall.
    Canvas(modifier) {
        val w = size.width
        val h = size.height
        // Capsule spans 36% to 64% of the width and 8% to 52% of the height, so it stays centred
        // horizontally.
        val body = androidx.compose.ui.geometry.Rect(w * 0.36f, h * 0.08f, w * 0.64f, h * 0.52f)
        drawRoundRect(color, body.topLeft, body.size, CornerRadius(w * 0.14f))
        // Drawing angles start at three o'clock and run clockwise, so sweeping 0 to 180 degrees
        // draws the lower half of an oval. That oval spans x 0.2 to 0.8 and y 0.2 to 0.7, giving a
        // U shape under the capsule whose lowest point is at (0.5w, 0.7h).
        drawArc(
            color = color,
            startAngle = 0f,
            sweepAngle = 180f,
            useCenter = false,
            topLeft = Offset(w * 0.2f, h * 0.2f),
            size = Size(w * 0.6f, h * 0.5f),
            style = Stroke(width = w * 0.1f, cap = StrokeCap.Round),
        )
        // Stem runs from y 0.7h, the bottom of the arc, down to 0.94h, so the arc and stem join at
        // one point with matching round caps.
        drawLine(
            color = color,
            start = Offset(w * 0.5f, h * 0.7f),
            end = Offset(w * 0.5f, h * 0.94f),
            strokeWidth = w * 0.1f,
            cap = StrokeCap.Round,
        )
    }
}
