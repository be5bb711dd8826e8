/*
 * Shows the detail page of one family vote: it loads the vote through FamilyVoteApi.detail, then
 * shows a spinner, an error card or the full content. The content has a summary with a live
 * countdown, a cooling banner, a verdict card, a tally bar, the voting controls, a list of member
 * choices and a close button. Three pieces of state tie it together. Any action that succeeds or
 * retries increments `reload`, which re-runs the load effect. A one-second `nowTick` redraws every
 * countdown. One `submitting` flag is shared by the vote, appeal and close actions, and the
 * helpers set it through the state objects passed to them.
 */
package com.dorrotix.app.ui.screens

import android.widget.Toast
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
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
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.Card
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.dorrotix.app.data.family.FamilyVoteApi
import com.dorrotix.app.ui.components.XsIcons
import com.dorrotix.app.ui.theme.AppColors
import com.dorrotix.app.ui.theme.AppShapes
import com.dorrotix.app.ui.theme.AppSpacing
import com.dorrotix.app.ui.theme.AppType
import com.dorrotix.app.ui.theme.cardShadow
import com.dorrotix.app.viewmodel.AppViewModel
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import androidx.compose.animation.core.RepeatMode
import androidx.compose.animation.core.animateFloat
import androidx.compose.animation.core.infiniteRepeatable
import androidx.compose.animation.core.rememberInfiniteTransition
import androidx.compose.animation.core.tween
import androidx.compose.foundation.layout.offset
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Icon

/**
 * Accent colour for the approve button and its selected state.
 */
private val PassGreen = Color(0xFF2E7D32)

/**
 * Colour of the summary subtitle, used only while the vote is in its cooling period.
 */
private val CoolingYellow = Color(0xFFF6B93B)

/**
 * Draws the vote with the given `id`, using `token` for every request. Each request helper
 * receives the state objects this composable owns. `onBack` is accepted but never called here.
 */
@Composable
internal fun VoteDetailContent(model: AppViewModel, token: String, id: Long, onBack: () -> Unit) {
    val ctx = LocalContext.current
    val scope = rememberCoroutineScope()
    // Starts as true, so the first frame shows the spinner before any request has run.
    var loading by remember { mutableStateOf(true) }
    var error by remember { mutableStateOf("") }
    var detail by remember { mutableStateOf<FamilyVoteApi.VoteDetail?>(null) }
    // Bump counter: its value has no meaning, but every increment changes the key of the load
    // effect and triggers a fresh fetch.
    val reloadState = remember { mutableStateOf(0) }
    var reload by reloadState
    // Comment text and mood use rememberSaveable, so a draft survives a configuration change. The
    // fetched detail uses plain remember and is loaded again instead.
    val commentState = rememberSaveable(init = VoteCommentStateFactory)
    var comment by commentState
    val moodState = rememberSaveable(init = VoteMoodStateFactory)
    var mood by moodState
    val submittingState = remember { mutableStateOf(false) }
    var submitting by submittingState
    // Wall-clock snapshot passed to the countdown helpers. Recomposition happens only when it
    // changes, so countdowns move in one-second steps.
    var nowTick by remember { mutableStateOf(System.currentTimeMillis()) }

    // 1 秒时钟：驱动投票截止与冷静期的倒计时展示。
    LaunchedEffect(Unit) {
        // Runs for as long as this composable is shown. Leaving composition cancels the effect's
        // coroutine, and the cancellable delay ends the loop.
        while (true) {
            delay(1000L)
            nowTick = System.currentTimeMillis()
        }
    }

    // Keyed on both `reload` and `id`, so a retry, an action that succeeds or a new id all fetch
    // again.
    LaunchedEffect(reload, id) {
        // A non-positive id never reaches the network. It goes straight to the parameter-error
        // message.
        if (id <= 0) {
            loading = false
            error = "参数错误"
            return@LaunchedEffect
        }
        // While reloading, the whole page turns back into the spinner. The old `detail` is kept
        // until the new result replaces it.
        loading = true
        val r = FamilyVoteApi.detail(token, id)
        loading = false
        if (r.ok && r.detail != null) {
            detail = r.detail
            error = ""
        } else {
            error = r.message
        }
    }

    // Keyed on the message text, so the toast appears once for each distinct error. The same
    // network message twice in a row does not show it again.
    LaunchedEffect(error) {
        if (error.isNotBlank() && error.contains("网络")) {
            Toast.makeText(ctx, "网络不可用", Toast.LENGTH_SHORT).show()
        }
    }

    // Copied into a local because a delegated state property cannot be smart-cast after the null
    // check.
    val d = detail
    if (loading) {
        Box(modifier = Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
            CircularProgressIndicator(color = AppColors.brandFillSoft)
        }
        return
    }
    if (error.isNotBlank()) {
        Column(modifier = Modifier.fillMaxSize().padding(AppSpacing.xl)) {
            VoteErrorCard(message = error) { reload += 1 }
        }
        return
    }
    // Not loading, no error and no detail: nothing is drawn.
    if (d == null) return

    val s = d.summary
    // Status is compared as raw strings. An unknown status sets none of these flags, so no voting,
    // banner or verdict appears, and the subtitle falls through to "已结束".
    val isOpen = s.status == "open"
    val isCooling = s.status == "cooling"
    val isDecided = s.status == "passed" || s.status == "rejected"

    Column(
        modifier = Modifier.fillMaxSize().verticalScroll(rememberScrollState()).padding(horizontal = AppSpacing.xl)
    ) {
        Spacer(Modifier.height(AppSpacing.sm))
        // 摘要卡：标题、状态、金额与倒计时、备注。
        Card(
            modifier = Modifier.fillMaxWidth().cardShadow(),
            shape = AppShapes.card,
            colors = CardDefaults.cardColors(containerColor = MaterialTheme.colorScheme.surface)
        ) {
            Column(modifier = Modifier.fillMaxWidth().padding(AppSpacing.cardPad)) {
                Row(verticalAlignment = Alignment.CenterVertically) {
                    Text(
                        text = s.title,
                        color = AppColors.textPrimary,
                        fontSize = AppType.section, fontWeight = FontWeight.W700,
                        modifier = Modifier.weight(1f)
                    )
                    StatusBadge(s.status)
                }
                Spacer(Modifier.height(AppSpacing.sm))
                // 副标题：金额 + 倒计时或结果；冷静中时文字用黄色。
                val amt = formatAmount(s.amountCents)
                val countdown = when {
                    isCooling -> {
                        // The remaining cooling time is clamped at zero. Once the period has
                        // passed, the subtitle shows a zero countdown instead of a negative one,
                        // until a reload brings the new status.
                        val leftMs = coolingLeftAt(s, nowTick)
                        "冷静中 · 还剩 ${formatCountdown(leftMs.coerceAtLeast(0))}"
                    }
                    isOpen -> remainingTextLive(s.deadlineAt, nowTick)
                    s.status == "passed" -> "已生效"
                    else -> "已结束"
                }
                Text(
                    text = listOfNotNull(amt, countdown).joinToString(" · "),
                    color = if (isCooling) CoolingYellow else AppColors.textSecondary,
                    fontSize = AppType.sub
                )
                if (s.note.isNotBlank()) {
                    Spacer(Modifier.height(AppSpacing.sm))
                    Text(text = s.note, color = AppColors.textPrimary, fontSize = AppType.body)
                }
            }
        }
        Spacer(Modifier.height(AppSpacing.lg))

        // 冷静中时显示冷静期横幅。
        if (isCooling) {
            CoolingBanner(
                summary = s,
                nowTick = nowTick,
                submitting = submitting,
                onReplay = { scope.launch { replayVote(token, id, ctx, submittingState, reloadState) } },
            )
            Spacer(Modifier.height(AppSpacing.lg))
        }

        // 已有结果或冷静中时显示结论卡。
        if (isDecided || isCooling) {
            VerdictCard(summary = s)
            Spacer(Modifier.height(AppSpacing.lg))
        }

        // 赞成/反对/弃权的进度条
        ThermometerBar(
            approve = s.approveCount, reject = s.rejectCount, abstain = s.abstainCount,
            myChoice = s.myChoice
        )
        Spacer(Modifier.height(AppSpacing.lg))

        // 仅进行中且可投票时显示投票区。
        if (isOpen && d.canVote) {
            Text("我的选择", color = AppColors.textSecondary, fontSize = AppType.sub)
            Spacer(Modifier.height(AppSpacing.xs))
            Row(horizontalArrangement = Arrangement.spacedBy(AppSpacing.md), verticalAlignment = Alignment.Top) {
                VoteChoiceButton(
                    "赞成", XsIcons.check, s.myChoice == "approve", PassGreen, Modifier.weight(1f)
                ) {
                    // The buttons are never disabled. This guard stops a second request while one
                    // is in flight. Each vote sends the current comment and mood, so changing a
                    // vote can also change these two fields.
                    if (submitting) return@VoteChoiceButton
                    scope.launch { approveVote(token, id, ctx, submittingState, commentState, moodState, reloadState) }
                }
                VoteChoiceButton(
                    "反对", XsIcons.minus, s.myChoice == "reject", AppColors.dangerAction, Modifier.weight(1f)
                ) {
                    if (submitting) return@VoteChoiceButton
                    scope.launch { rejectVote(token, id, ctx, submittingState, commentState, moodState, reloadState) }
                }
                VoteChoiceButton(
                    "弃权", XsIcons.scale, s.myChoice == "abstain", AppColors.textSecondary, Modifier.weight(1f)
                ) {
                    if (submitting) return@VoteChoiceButton
                    scope.launch { submitAbstainVote(token, id, ctx, submittingState, commentState, moodState, reloadState) }
                }
            }
            Spacer(Modifier.height(AppSpacing.md))
            Text("心情（可选）", color = AppColors.textSecondary, fontSize = AppType.sub)
            Spacer(Modifier.height(AppSpacing.xs))
            Row(horizontalArrangement = Arrangement.spacedBy(AppSpacing.sm), verticalAlignment = Alignment.Top) {
                // Mood chips come from the fixed FamilyVoteApi.MOODS list. The selected chip is
                // matched by string equality with `mood`.
                for (m in FamilyVoteApi.MOODS) {
                    val sel = mood == m
                    Text(
                        text = m,
                        modifier = Modifier
                            .clip(AppShapes.chip)
                            .background(if (sel) AppColors.brandGoldLight else AppColors.bgSection)
                            .clickable { mood = if (mood == m) "" else m }
                            .padding(horizontal = AppSpacing.md, vertical = AppSpacing.sm),
                        color = if (sel) AppColors.brandGold else AppColors.textSecondary,
                        fontSize = AppType.caption, fontWeight = if (sel) FontWeight.W700 else FontWeight.W400
                    )
                }
            }
            Spacer(Modifier.height(AppSpacing.md))
            OutlinedTextField(
                value = comment,
                onValueChange = { if (it.length <= 80) comment = it },
                placeholder = { Text("留句话（可选，80 字内）") },
                modifier = Modifier.fillMaxWidth(),
                singleLine = true
            )
            Spacer(Modifier.height(AppSpacing.sm))
            // 改票提示
            Text("一人一票，可随时改票", color = AppColors.textTertiary, fontSize = AppType.caption)
            Spacer(Modifier.height(AppSpacing.lg))
        }

        // 成员选择列表
        Text(
            "成员选择（${s.participantCount}/${s.memberCount}）",
            color = AppColors.textPrimary, fontSize = AppType.cardTitle, fontWeight = FontWeight.W700
        )
        Spacer(Modifier.height(AppSpacing.sm))
        Card(
            modifier = Modifier.fillMaxWidth().cardShadow(),
            shape = AppShapes.card,
            colors = CardDefaults.cardColors(containerColor = MaterialTheme.colorScheme.surface)
        ) {
            Column(modifier = Modifier.fillMaxWidth().padding(AppSpacing.cardPad)) {
                // The index is used only to place dividers between rows, never after the last one.
                d.members.forEachIndexed { i, m ->
                    Row(verticalAlignment = Alignment.CenterVertically) {
                        // 头像占位：昵称或手机号首字
                        Box(
                            modifier = Modifier.size(36.dp).clip(CircleShape)
                                .background(AppColors.catMemorySolid.copy(alpha = 0.14f)),
                            contentAlignment = Alignment.Center
                        ) {
                            Text(
                                text = (if (m.nickname.isNotBlank()) m.nickname else m.phone).take(1),
                                color = AppColors.catMemorySolid,
                                fontSize = AppType.body, fontWeight = FontWeight.W700
                            )
                        }
                        Spacer(Modifier.width(AppSpacing.md))
                        Column(modifier = Modifier.weight(1f)) {
                            Text(
                                text = (if (m.nickname.isNotBlank()) m.nickname else m.phone) +
                                    if (m.role == "owner") "（创建者）" else "",
                                color = AppColors.textPrimary, fontSize = AppType.body
                            )
                            if (m.comment.isNotBlank()) {
                                Text(text = m.comment, color = AppColors.textTertiary, fontSize = AppType.caption)
                            }
                        }
                        // The mood and its trailing spacer appear only for members who picked one,
                        // so the choice label moves right when there is no mood.
                        if (m.mood.isNotBlank()) {
                            Text(text = m.mood, color = AppColors.textSecondary, fontSize = AppType.caption)
                            Spacer(Modifier.width(AppSpacing.sm))
                        }
                        Text(
                            text = myChoiceLabel(m.choice),
                            color = choiceColor(m.choice), fontSize = AppType.sub, fontWeight = FontWeight.W600
                        )
                    }
                    // `lastIndex` is -1 for an empty list, so an empty member list draws an empty
                    // card with no dividers.
                    if (i < d.members.lastIndex) {
                        Spacer(Modifier.height(AppSpacing.sm))
                        HorizontalDivider(color = AppColors.divider.copy(alpha = 0.5f), thickness = 0.5.dp)
                        Spacer(Modifier.height(AppSpacing.sm))
                    }
                }
            }
        }
        Spacer(Modifier.height(AppSpacing.lg))

        // The close action appears only for an open vote when the server grants `canClose`. It
        // uses the same `submitting` flag, so it is disabled while a vote or appeal is still
        // pending.
        if (isOpen && d.canClose) {
            OutlinedButton(
                onClick = { scope.launch { closeAndSettleVote(token, id, ctx, submittingState, reloadState) } },
                modifier = Modifier.fillMaxWidth().height(44.dp), enabled = !submitting,
                shape = AppShapes.chip
            ) {
                Text("发起结束", color = AppColors.dangerAction)
            }
            // Extra bottom space is added only when the close button is shown, on top of the
            // closing spacer below.
            Spacer(Modifier.height(AppSpacing.xl))
        }
        Spacer(Modifier.height(AppSpacing.xl))
    }
}

/*
 * Renders a pale-yellow banner card that counts down a vote's cooling period and offers a
 * full-replay button. The remaining time is derived from the vote summary and the caller-supplied
 * nowTick. The banner's displayed time only changes when the caller recomposes it with a new
 * nowTick. A single near-deadline flag drives the icon shake, its speed and the subtitle text
 * together.
 */
/**
 * CoolingYellow fills the replay button, and CoolingYellowSoft is the card background.
 */
private val CoolingYellowSoft = Color(0xFFFDF3E0)

/**
 * 冷静期横幅：显示剩余倒计时；剩余不足一小时时图标抖动更快并提示尽快改主意。
 */
@Composable
private fun CoolingBanner(
    summary: FamilyVoteApi.VoteSummary,
    nowTick: Long,
    submitting: Boolean,
    onReplay: () -> Unit,
) {
    // Clamping at zero means an expired or overrun period shows a zero countdown rather than a
    // negative one. For example, a raw value of -5000 becomes 0.
    val coolingLeft = maxOf(0L, coolingLeftAt(summary, nowTick))
    // 3_600_000 ms is one hour, so 59 minutes left (3,540,000) counts as near the deadline. A
    // clamped zero also counts as near the deadline.
    val nearDeadline = coolingLeft < 3_600_000L
    // The infinite transition runs on every composition. Its value only moves the icon when
    // nearDeadline is true.
    val infinite = rememberInfiniteTransition(label = "hourglass")
    // Reverse mode makes shake sweep 0 to 1 and back. Each leg takes 300 ms near the deadline and
    // 900 ms otherwise, so the swing rate triples in the last hour.
    val shake by infinite.animateFloat(
        initialValue = 0f,
        targetValue = 1f,
        animationSpec = infiniteRepeatable(
            animation = tween(durationMillis = if (nearDeadline) 300 else 900),
            repeatMode = RepeatMode.Reverse,
        ),
        label = "hourglassShake",
    )
    Card(
        modifier = Modifier
            .fillMaxWidth()
            .cardShadow(),
        shape = AppShapes.card,
        colors = CardDefaults.cardColors(containerColor = CoolingYellowSoft),
    ) {
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .padding(AppSpacing.cardPad),
        ) {
            Row(verticalAlignment = Alignment.CenterVertically) {
                Icon(
                    imageVector = XsIcons.watch,
                    contentDescription = null,
                    modifier = Modifier
                        .size(28.dp)
                        .offset(x = if (nearDeadline) (shake * 3f).dp else 0.dp),
                    tint = Color(0xFFB26A00),
                )
                Spacer(modifier = Modifier.width(AppSpacing.md))
                Text(
                    text = "冷静中 · 还剩 ${formatCountdown(coolingLeft)}",
                    fontSize = AppType.cardTitle,
                    fontWeight = FontWeight.W700,
                    color = Color(0xFFB26A00),
                )
            }
            Spacer(modifier = Modifier.height(AppSpacing.sm))
            // The subtitle switches on the same nearDeadline flag as the shake, so the text and
            // the motion change together.
            Text(
                text = if (nearDeadline) {
                    "时间不多了，想改主意就尽快"
                } else {
                    "大额消费先冷静一夜，钱还没出门"
                },
                fontSize = AppType.sub,
                color = Color(0xFF8A5A00),
            )
            Spacer(modifier = Modifier.height(AppSpacing.md))
            // While submitting is true the button is disabled and ignores taps. Its label stays
            // visible alongside the spinner.
            Button(
                onClick = onReplay,
                enabled = !submitting,
                modifier = Modifier
                    .fillMaxWidth()
                    .height(44.dp),
                shape = AppShapes.chip,
                colors = ButtonDefaults.buttonColors(
                    containerColor = CoolingYellow,
                    contentColor = Color(0xFF4A3200),
                ),
            ) {
                // The spinner is drawn before the label inside the button's row content, so it
                // appears to the left of the text only during submission.
                if (submitting) {
                    CircularProgressIndicator(
                        modifier = Modifier
                            .size(18.dp)
                            .padding(end = AppSpacing.sm),
                        strokeWidth = 2.dp,
                        color = Color(0xFF4A3200),
                    )
                }
                Text("🎬 看完整回放")
            }
        }
    }
}
