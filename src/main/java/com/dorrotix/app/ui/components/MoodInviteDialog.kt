/*
 * Shows a dialog that either sends the user off to create a family or lets them edit a short
 * caption, render an invite card PNG and pass it to the system share sheet. Family and mood come
 * from the view model's state flows, while the caption, the error text and a busy flag are
 * remembered local state. The generate button checks the caption with MoodInviteCard.guard, then
 * renders on Dispatchers.IO, then shares on the main thread and closes the dialog.
 */
package com.dorrotix.app.ui.components

import android.widget.Toast
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.LocalTextStyle
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.window.Dialog
import com.dorrotix.app.data.share.MoodInviteCard
import com.dorrotix.app.ui.theme.AppColors
import com.dorrotix.app.ui.theme.AppShapes
import com.dorrotix.app.ui.theme.AppSpacing
import com.dorrotix.app.ui.theme.AppType
import com.dorrotix.app.viewmodel.AppViewModel
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * 心情邀请卡弹窗：输入文案 → 生成 PNG → 系统分享面板。
 * 未加入家庭时提示先去创建家庭。
 */
@Composable
fun MoodInviteDialog(
    viewModel: AppViewModel,
    onDismiss: () -> Unit,
    onNeedFamily: () -> Unit = {},
) {
    val context = LocalContext.current
    val myFamily by viewModel.myFamily.collectAsState()
    val health by viewModel.health.collectAsState()
    val scope = rememberCoroutineScope()
    // The default caption is computed from the mood only at first composition, because remember
    // has no key. A later mood change therefore does not overwrite the text, and user edits
    // survive recomposition.
    var text by remember { mutableStateOf(MoodInviteCard.defaultText(health.mood)) }
    // An empty string means no error banner. Any other value is shown in the danger surface below
    // the field until the next accepted edit clears it.
    var msg by remember { mutableStateOf("") }
    // While true, the generate button is disabled and relabelled, so a second render cannot be
    // launched while one is running.
    var generating by remember { mutableStateOf(false) }

    Dialog(onDismissRequest = onDismiss) {
        Card(
            shape = AppShapes.card,
            colors = CardDefaults.cardColors(containerColor = AppColors.bgCard),
        ) {
            Column(modifier = Modifier.padding(AppSpacing.xl)) {
                Text("生成心情邀请卡", color = AppColors.textPrimary, fontSize = AppType.cardTitle, fontWeight = FontWeight.Bold)
                Spacer(Modifier.height(AppSpacing.xs))
                Text("把今天的心情做成一张卡片，邀请家人一起记录", color = AppColors.textTertiary, fontSize = AppType.sub)
                Spacer(Modifier.height(AppSpacing.lg))

                // The card needs the family name and invite code, so when myFamily is null the
                // only actions offered are closing or redirecting.
                if (myFamily == null) {
                    Text("还没有家庭", color = AppColors.textPrimary, fontSize = AppType.body, fontWeight = FontWeight.Bold)
                    Spacer(Modifier.height(AppSpacing.sm))
                    Text("邀请卡里要有家庭名和邀请码。先去「家族」页创建家庭，再回来生成。", color = AppColors.textSecondary, fontSize = AppType.sub)
                    Spacer(Modifier.height(AppSpacing.xl))
                    Row(modifier = Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.End, verticalAlignment = Alignment.Top) {
                        TextButton(onClick = onDismiss) { Text("暂不邀请") }
                        Spacer(Modifier.width(AppSpacing.sm))
                        // onDismiss is called before onNeedFamily, so the dialog is closed first
                        // and then the caller's redirect runs.
                        Button(
                            onClick = { onDismiss(); onNeedFamily() },
                            shape = AppShapes.chip,
                            colors = ButtonDefaults.buttonColors(containerColor = AppColors.brandFillSoft, contentColor = AppColors.onBrandFill),
                        ) { Text("去创建家庭", fontWeight = FontWeight.SemiBold) }
                    }
                } else {
                    // Only values 1 to 5 get a label. For example, mood 3 shows moodLabel(3),
                    // while 0 or 6 shows the fallback sentence.
                    val moodText = if (health.mood in 1..5) "今日心情：${MoodInviteCard.moodLabel(health.mood)}" else "今日还没有记录心情，也没关系"
                    Text(moodText, color = AppColors.catAnniversaryInk, fontSize = AppType.sub, fontWeight = FontWeight.SemiBold)
                    Spacer(Modifier.height(AppSpacing.md))
                    // An edit that would make the text longer than 40 characters is rejected
                    // whole, not truncated. Pasting 45 characters leaves the previous text
                    // unchanged and keeps any error message.
                    OutlinedTextField(
                        value = text,
                        onValueChange = { if (it.length <= 40) { text = it; msg = "" } },
                        modifier = Modifier.fillMaxWidth(),
                        textStyle = LocalTextStyle.current.copy(fontSize = AppType.body),
                        label = { Text("卡片文案") },
                    )
                    Spacer(Modifier.height(AppSpacing.sm))
                    Text("卡上会带上：家庭名 + 邀请码 + 二维码（扫码加入）", color = AppColors.textTertiary, fontSize = AppType.caption)
                    if (msg.isNotEmpty()) {
                        Spacer(Modifier.height(AppSpacing.md))
                        Surface(shape = AppShapes.small, color = AppColors.dangerSoft) {
                            Text(msg, modifier = Modifier.padding(AppSpacing.md), color = AppColors.dangerInk, fontSize = AppType.sub)
                        }
                    }
                    Spacer(Modifier.height(AppSpacing.xl))
                    Row(modifier = Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.End, verticalAlignment = Alignment.Top) {
                        TextButton(onClick = onDismiss) { Text("取消") }
                        Spacer(Modifier.width(AppSpacing.sm))
                        // The caption is validated before anything is rendered. myFamily is copied
                        // into a local so the smart cast holds and the coroutine uses the family
                        // seen at click time.
                        Button(
                            onClick = {
                                val guard = MoodInviteCard.guard(text)
                                val fam = myFamily
                                if (!guard.ok) {
                                    msg = guard.message
                                } else if (fam != null) {
                                    generating = true
                                    // The coroutine uses the composition's scope, so it is
                                    // cancelled if the dialog leaves composition before it
                                    // finishes.
                                    scope.launch {
                                        // runCatching turns any exception from rendering, except
                                        // cancellation, into null, so a thrown error and a null
                                        // result both lead to the same retry toast.
                                        val file = runCatching {
                                            // File rendering runs off the main thread. health.mood
                                            // and the trimmed text are read at the moment this
                                            // block starts.
                                            withContext(Dispatchers.IO) {
                                                MoodInviteCard.generatePng(
                                                    context, fam.name, fam.inviteCode,
                                                    health.mood, text.trim(),
                                                )
                                            }
                                        }.onFailure { if (it is CancellationException) throw it }.getOrNull()
                                        // The flag is reset before branching, so after a failed
                                        // render the button is enabled again and the dialog stays
                                        // open for a retry.
                                        generating = false
                                        if (file == null) {
                                            Toast.makeText(context, "生成失败，请重试", Toast.LENGTH_SHORT).show()
                                        } else {
                                            // Any exception from sharePng is caught and reported
                                            // as having no share option available, instead of
                                            // crashing the click handler.
                                            runCatching {
                                                MoodInviteCard.sharePng(
                                                    context, file,
                                                    "邀请你加入我们家「${fam.name}」的生命时间轴，邀请码 ${fam.inviteCode}",
                                                )
                                            }.onFailure {
                                                Toast.makeText(context, "暂无可用的分享方式", Toast.LENGTH_SHORT).show()
                                            }
                                            // The dialog closes after every successful render,
                                            // whether or not the share call itself succeeded.
                                            onDismiss()
                                        }
                                    }
                                }
                            },
                            enabled = !generating,
                            shape = AppShapes.chip,
                            colors = ButtonDefaults.buttonColors(containerColor = AppColors.brandFillSoft, contentColor = AppColors.onBrandFill),
                        ) { Text(if (generating) "生成中…" else "生成并分享", fontWeight = FontWeight.SemiBold) }
                    }
                }
            }
        }
    }
}
