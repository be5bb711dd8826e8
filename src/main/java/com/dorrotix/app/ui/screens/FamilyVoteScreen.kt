/*
 * Shows family voting as one screen that swaps between list, create and detail sub-pages kept in
 * saveable state. The user token and current family come from the view model's state flows and are
 * passed down to every sub-page. A missing family gives id 0L. The top bar title follows the page,
 * and the back action and each sub-page's finish callback all return to the list.
 */
package com.dorrotix.app.ui.screens

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import com.dorrotix.app.ui.theme.warmBgBrush
import com.dorrotix.app.viewmodel.AppViewModel
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.layout.width
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.ui.draw.clip
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.dorrotix.app.ui.components.XsIcons
import com.dorrotix.app.ui.theme.AppColors
import com.dorrotix.app.ui.theme.AppShapes
import com.dorrotix.app.ui.theme.AppSpacing
import com.dorrotix.app.ui.theme.AppType
import android.widget.Toast
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Button
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.Card
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.TextButton
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.ui.platform.LocalContext
import com.dorrotix.app.data.family.FamilyVoteApi
import com.dorrotix.app.ui.components.EmptyState
import com.dorrotix.app.ui.theme.cardShadow
import com.dorrotix.app.ui.components.xsPressScale
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.OutlinedTextField
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.text.input.KeyboardType
import java.time.Duration
import java.time.Instant
import kotlinx.coroutines.launch
import androidx.compose.animation.core.animateFloat
import androidx.compose.animation.core.infiniteRepeatable
import androidx.compose.animation.core.rememberInfiniteTransition
import androidx.compose.animation.core.tween
import androidx.compose.animation.core.RepeatMode
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.ui.graphics.vector.ImageVector
import java.time.format.DateTimeFormatter

// Colour constants used for vote status badges.
private val PassGreen = Color(0xFF2E7D32)
private val PassGreenSoft = Color(0xFFE4F3E8)
private val CoolingYellow = Color(0xFFF6B93B)
private val CoolingYellowSoft = Color(0xFFFDF3E0)

@Composable
fun FamilyVoteScreen(
    viewModel: AppViewModel,
    onBack: () -> Unit
) {
    val token by viewModel.userToken.collectAsState()
    val family by viewModel.myFamily.collectAsState()
    val familyId = family?.id ?: 0L

    // Saveable, so the sub-page and chosen vote survive configuration changes; any value other
    // than "create" or "detail" renders the list.
    var page by rememberSaveable { mutableStateOf("list") }
    // Only read on the detail page; the list's item callback sets it together with the page.
    var detailId by rememberSaveable { mutableStateOf(0L) }

    // Back from a sub-page returns to the list; back from the list leaves the screen
    fun goBack() {
        if (page == "list") onBack() else page = "list"
    }

    Column(
        modifier = Modifier.fillMaxSize().background(warmBgBrush),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        VoteTopBar(
            when (page) {
                "create" -> "发起投票"
                "detail" -> "投票详情"
                else -> "家庭投票"
            },
            ::goBack
        )

        // Both state writes in the item lambda happen before the next recomposition, so detail
        // opens with the new id already set.
        when (page) {
            "create" -> VoteCreateContent(viewModel, token, familyId) { page = "list" }
            "detail" -> VoteDetailContent(viewModel, token, detailId) { page = "list" }
            else -> VoteListContent(
                viewModel, token, familyId, onBack,
                { page = "create" },
                { page = "detail"; detailId = it }
            )
        }
    }
}

/*
 * Renders the family vote screen's header row and hands the back tap to the caller through onBack,
 * so this code does no navigation itself. Colors, spacing, shape and text size all come from the
 * app theme objects.
 */
// Top bar of the family vote screen: a back icon followed by a bold title.
@Composable
private fun VoteTopBar(title: String, onBack: () -> Unit) {
    // statusBarsPadding comes before the spacing padding, so the row first clears the status bar
    // inset and then adds the theme spacing inside it.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .statusBarsPadding()
            .padding(horizontal = AppSpacing.sm, vertical = AppSpacing.sm),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically
    ) {
        // Modifier order matters here: clip precedes clickable so the press ripple stays within
        // the small shape, and the trailing 4.dp padding shrinks the glyph inside the 32.dp tap
        // area instead of enlarging it.
        Icon(
            imageVector = XsIcons.back,
            contentDescription = "返回",
            modifier = Modifier
                .size(32.dp)
                .clip(AppShapes.small)
                .clickable { onBack() }
                .padding(4.dp),
            tint = AppColors.textPrimary
        )
        // A fixed gap keeps the title clear of the icon's tap area.
        Spacer(Modifier.width(AppSpacing.md))
        Text(title, color = AppColors.textPrimary, fontSize = AppType.section, fontWeight = FontWeight.W700)
    }
}

/*
 * Shows a family's spending votes: a list view fetches summaries from FamilyVoteApi and draws one
 * state card, either no family, loading, error, empty or the list. A LaunchedEffect keyed on a
 * reload counter and the family id does the fetch and writes the loading, error and vote state
 * that the body reads. VoteListCard renders one summary and VoteErrorCard shows a failure message.
 * Both hand clicks back through callbacks, and the error card's retry bumps the counter so the
 * fetch runs again.
 */
// Loads and lists family votes, with empty, loading and error states and a create button.
@Composable
private fun VoteListContent(
    model: AppViewModel,
    token: String,
    familyId: Long,
    onBack: () -> Unit,
    onCreate: () -> Unit,
    onOpenDetail: (Long) -> Unit,
) {
    // Read during composition so the later toast effect has a Context, since effects cannot read
    // composition locals.
    val context = LocalContext.current
    // Starts true so the first frame shows the spinner instead of the empty-state card before any
    // fetch has run.
    var loading by remember { mutableStateOf(true) }
    var loadErr by remember { mutableStateOf("") }
    var votes by remember { mutableStateOf<List<FamilyVoteApi.VoteSummary>>(emptyList()) }
    // Only a key for the fetch effect: each increment from the retry button restarts it.
    var reloadTick by remember { mutableStateOf(0) }

    // Token is not a key, so a changed token alone does not refetch. Only a new familyId or a
    // retry does, and a key change cancels any fetch still in flight.
    LaunchedEffect(reloadTick, familyId) {
        // No family is not an error: loadErr stays blank and the body picks the join-a-family card
        // on its own check.
        if (familyId <= 0L) {
            loading = false
            return@LaunchedEffect
        }
        // An empty token becomes an error message, so the error card with its retry button is
        // shown.
        if (token.isEmpty()) {
            loading = false
            loadErr = "请先登录"
            return@LaunchedEffect
        }
        // Set again on retry, so the spinner replaces the error card while the request runs.
        loading = true
        val r = FamilyVoteApi.list(token, familyId)
        loading = false
        // On failure the old votes are kept, but the error branch is checked first, so they stay
        // hidden until a later success.
        if (r.ok) {
            votes = r.votes
            loadErr = ""
        } else {
            loadErr = r.message
        }
    }

    Column(
        modifier = Modifier
            .fillMaxSize()
            .verticalScroll(rememberScrollState())
            .padding(horizontal = AppSpacing.xl),
    ) {
        Spacer(Modifier.height(AppSpacing.sm))
        Text(
            text = "家里的消费决定，一起投个票",
            color = AppColors.textTertiary,
            fontSize = AppType.sub,
        )
        Spacer(Modifier.height(AppSpacing.lg))

        // Branch order sets precedence: no family, then loading, then error, then empty, then the
        // list. An error therefore hides any earlier votes.
        if (familyId <= 0L) {
            Card(
                modifier = Modifier
                    .fillMaxWidth()
                    .cardShadow(),
                shape = AppShapes.card,
                colors = CardDefaults.cardColors(containerColor = MaterialTheme.colorScheme.surface),
            ) {
                Column(modifier = Modifier
                    .fillMaxWidth()
                    .padding(AppSpacing.xl)) {
                    EmptyState(
                        line = "先创建或加入一个家庭，才能发起消费投票",
                        actionLabel = "返回家族页",
                        onAction = onBack,
                        icon = XsIcons.family,
                        accent = AppColors.catMemorySolid,
                    )
                }
            }
        } else if (loading) {
            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(vertical = AppSpacing.xxxl),
                contentAlignment = Alignment.Center,
            ) {
                CircularProgressIndicator(color = AppColors.brandFillSoft)
            }
        } else if (loadErr.isNotBlank()) {
            VoteErrorCard(
                message = loadErr,
                onRetry = { reloadTick++ },
            )
        } else if (votes.isEmpty()) {
            Card(
                modifier = Modifier
                    .fillMaxWidth()
                    .cardShadow(),
                shape = AppShapes.card,
                colors = CardDefaults.cardColors(containerColor = MaterialTheme.colorScheme.surface),
            ) {
                Column(modifier = Modifier
                    .fillMaxWidth()
                    .padding(AppSpacing.xl)) {
                    EmptyState(
                        line = "还没有投票，发起第一笔消费投票吧",
                        actionLabel = "发起投票",
                        onAction = onCreate,
                        icon = XsIcons.scale,
                        accent = AppColors.catMemorySolid,
                    )
                }
            }
        } else {
            // Plain forEach inside a scrolling Column composes every card at once, with no lazy
            // list.
            votes.forEach { v ->
                VoteListCard(
                    summary = v,
                    onClick = { onOpenDetail(v.id) },
                )
                Spacer(Modifier.height(AppSpacing.lg))
            }
        }

        Spacer(Modifier.height(AppSpacing.xl))

        // Shown under both the empty card and the list, so in the empty case onCreate is reachable
        // from two buttons.
        if (familyId > 0L && !loading && loadErr.isBlank()) {
            Button(
                onClick = onCreate,
                modifier = Modifier
                    .fillMaxWidth()
                    .height(48.dp),
                shape = AppShapes.chip,
                colors = ButtonDefaults.buttonColors(
                    containerColor = AppColors.brandFillSoft,
                    contentColor = AppColors.onBrandFill,
                ),
            ) { Text("发起消费投票") }
            Spacer(Modifier.height(AppSpacing.xl))
        }
    }

    // Network failures additionally show a short toast.
    LaunchedEffect(loadErr) {
        // Decided by a substring of the message text. The key is loadErr, so a retry that fails
        // with the same message does not toast again. A success in between resets it to blank, so
        // the next network failure toasts once more.
        if (loadErr.isNotBlank() && loadErr.contains("网络")) {
            Toast.makeText(context, "网络不可用", Toast.LENGTH_SHORT).show()
        }
    }
}

/*
 * Shows a vote-loading failure inside a full-width themed card, reusing the shared empty-state
 * layout with a warning icon in the danger color and a retry action that forwards straight to the
 * caller.
 */
// Card that shows a vote loading error with a retry action; a blank message falls back to a generic text.
@Composable
internal fun VoteErrorCard(message: String, onRetry: () -> Unit) {
    // The container color comes from the Material color scheme's surface, so the card follows the
    // active theme.
    Card(
        modifier = Modifier.fillMaxWidth().cardShadow(),
        shape = AppShapes.card,
        colors = CardDefaults.cardColors(containerColor = MaterialTheme.colorScheme.surface),
    ) {
        // The xl padding insets the empty-state content from the card edges.
        Column(modifier = Modifier.fillMaxWidth().padding(AppSpacing.xl)) {
            // Because ifBlank also treats whitespace as blank, a message of "  " shows the
            // fallback text; onRetry is passed unchanged, so every tap calls it.
            EmptyState(
                line = message.ifBlank { "加载失败" },
                actionLabel = "重试",
                onAction = onRetry,
                icon = XsIcons.warning,
                accent = AppColors.dangerAction,
            )
        }
    }
}

/*
 * Renders a tappable summary card for one family vote from a FamilyVoteApi.VoteSummary, laid out
 * as three stacked lines inside a Material3 card. The summary's status string drives three things:
 * the badge, which secondary text is built and the color of that text. The click callback is
 * handed straight to the press-scale modifier, so the caller decides what a tap does.
 */
// Card that lists one vote, with its title, status, amount, tallies and the member's own choice.
@Composable
private fun VoteListCard(
    summary: FamilyVoteApi.VoteSummary,
    onClick: () -> Unit,
) {
    // The same AppShapes.card shape goes to both the press-scale modifier and the card, so the
    // pressed feedback follows the card's rounded outline.
    Card(
        modifier = Modifier
            .fillMaxWidth()
            .cardShadow()
            .xsPressScale(shape = AppShapes.card, onClick = onClick),
        shape = AppShapes.card,
        colors = CardDefaults.cardColors(
            containerColor = MaterialTheme.colorScheme.surface,
        ),
    ) {
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .padding(AppSpacing.cardPad),
        ) {
            // 第一行：标题 + 状态徽标
            Row(
                verticalAlignment = Alignment.CenterVertically,
            ) {
                // Weight 1f lets a long title take all remaining width while the status badge
                // stays at the right edge.
                Text(
                    summary.title,
                    color = AppColors.textPrimary,
                    fontSize = AppType.cardTitle,
                    fontWeight = FontWeight.W700,
                    modifier = Modifier.weight(1f),
                )
                StatusBadge(summary.status)
            }
            Spacer(Modifier.height(AppSpacing.xs))
            // 第二行：金额 + 截止/冷静期/状态文案
            val sub = buildString {
                append(formatAmount(summary.amountCents))
                append(" · ")
                // Matching is on exact lowercase strings, so any status other than open, cooling
                // or passed, including an unexpected one, shows the ended label. For example, a
                // cooling vote yields the formatted amount, the separator, then the countdown
                // built from coolingLeftMs.
                when (summary.status) {
                    "open" -> append(remainingText(summary.deadlineAt))
                    "cooling" -> append("冷静中 · 还剩 ${formatCountdown(summary.coolingLeftMs)}")
                    "passed" -> append("已生效")
                    else -> append("已结束")
                }
            }
            // Only the cooling status switches this line to CoolingYellow, and every other status
            // uses the secondary text color.
            Text(
                sub,
                color = if (summary.status == "cooling") CoolingYellow else AppColors.textSecondary,
                fontSize = AppType.sub,
            )
            Spacer(Modifier.height(AppSpacing.md))
            // 第三行：赞成/反对票数 + 我的选择
            Row(
                verticalAlignment = Alignment.CenterVertically,
            ) {
                Text(
                    "赞成 ${summary.approveCount} · 反对 ${summary.rejectCount}",
                    color = AppColors.textSecondary,
                    fontSize = AppType.sub,
                )
                // This weighted spacer pushes the member's choice label to the far right of the
                // tally row.
                Spacer(Modifier.weight(1f))
                Text(
                    myChoiceLabel(summary.myChoice),
                    color = AppColors.brandGold,
                    fontSize = AppType.sub,
                    fontWeight = FontWeight.W600,
                )
            }
        }
    }
}

/*
 * Turns vote status and the user's own choice strings into the labels and colours shown on the
 * family vote screen. StatusBadge picks a background, text colour and label for each status and
 * draws them as a pill-shaped caption. myChoiceLabel maps a stored choice to its label.
 */
@Composable
internal fun StatusBadge(status: String) {
    // Any status other than the three listed, including an unexpected string, gets the gold
    // in-progress style.
    val (bg, fg, label) = when (status) {
        "passed" -> Triple(PassGreenSoft, PassGreen, "已生效")
        "rejected" -> Triple(AppColors.dangerSoft, AppColors.dangerAction, "未通过")
        "cooling" -> Triple(CoolingYellowSoft, Color(0xFFB26A00), "冷静中")
        else -> Triple(AppColors.brandGoldLight, AppColors.brandGold, "进行中")
    }
    // Clip comes before background so the fill stays inside the pill, and padding comes after it
    // so the padded area is also coloured.
    Text(
        label,
        color = fg,
        fontSize = AppType.caption,
        fontWeight = FontWeight.W700,
        modifier = Modifier
            .clip(AppShapes.pill)
            .background(bg)
            .padding(horizontal = AppSpacing.sm, vertical = 3.dp)
    )
}

/**
 * A null choice or any unrecognised value gets the not-voted label.
 */
internal fun myChoiceLabel(choice: String?): String = when (choice) {
    "approve" -> "我：赞成"
    "reject" -> "我：反对"
    "abstain" -> "我：弃权"
    else -> "我：未投"
}

/*
 * Shows a form for creating a family vote, with a title, an optional amount, an optional note and
 * a deadline picked as 1, 3 or 7 days from now. The text fields filter what the user types as they
 * type it. When the user submits, the title and family id are checked, the amount is turned into
 * cents, and a coroutine sends the request through `FamilyVoteApi.create`. On success a
 * toast is shown and `onDone` is called. On failure the button is enabled again and the error is
 * shown in a toast.
 */
/**
 * `familyId` must be positive for submission to go ahead, and `onDone` runs only after the server
 * call succeeds.
 */
@Composable
private fun VoteCreateContent(
    viewModel: AppViewModel,
    token: String,
    familyId: Long,
    onDone: () -> Unit,
) {
    val ctx = LocalContext.current
    val scope = rememberCoroutineScope()
    // The form fields use `rememberSaveable`, so what the user typed survives configuration
    // changes. The default of 7 days is one of the three chip values, so one chip always starts
    // selected.
    var title by rememberSaveable { mutableStateOf("") }
    var amountText by rememberSaveable { mutableStateOf("") }
    var note by rememberSaveable { mutableStateOf("") }
    var durationDays by rememberSaveable { mutableStateOf(7) }
    // This flag uses plain `remember`, so after the activity is recreated it goes back to false
    // and the button is enabled again.
    var submitting by remember { mutableStateOf(false) }

    // Deadline is recomputed whenever the selected duration changes.
    val deadlineIso = remember(durationDays) {
        // The deadline is taken from the moment the duration last changed, not the moment of
        // submission. For example, choosing 3 gives now plus 72 hours as an ISO-8601 UTC string
        // ending in Z.
        Instant.now().plus(Duration.ofDays(durationDays.toLong())).toString()
    }

    Column(
        modifier = Modifier
            .fillMaxSize()
            .verticalScroll(rememberScrollState())
            .padding(horizontal = AppSpacing.xl),
    ) {
        Spacer(Modifier.height(AppSpacing.sm))

        Text("标题", color = AppColors.textSecondary, fontSize = AppType.sub)
        Spacer(Modifier.height(AppSpacing.xs))
        OutlinedTextField(
            value = title,
            onValueChange = { if (it.length <= 40) title = it },
            placeholder = { Text("如：是否代购该阶段药品") },
            singleLine = true,
            modifier = Modifier.fillMaxWidth(),
        )

        Spacer(Modifier.height(AppSpacing.lg))
        Text("金额（元，可不填）", color = AppColors.textSecondary, fontSize = AppType.sub)
        Spacer(Modifier.height(AppSpacing.xs))
        OutlinedTextField(
            value = amountText,
            onValueChange = {
                if (it.length <= 12 && (it.isEmpty() || it.matches(Regex("^\\d{0,9}(\\.\\d{0,2})?$"))))
                    amountText = it
            },
            placeholder = { Text("例 3200") },
            singleLine = true,
            keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Decimal),
            modifier = Modifier.fillMaxWidth(),
        )

        Spacer(Modifier.height(AppSpacing.lg))
        Text("说明（可选）", color = AppColors.textSecondary, fontSize = AppType.sub)
        Spacer(Modifier.height(AppSpacing.xs))
        OutlinedTextField(
            value = note,
            onValueChange = { if (it.length <= 120) note = it },
            placeholder = { Text("投票背景/选项说明") },
            minLines = 2,
            modifier = Modifier.fillMaxWidth(),
        )

        Spacer(Modifier.height(AppSpacing.lg))
        Text("截止时间", color = AppColors.textSecondary, fontSize = AppType.sub)
        Spacer(Modifier.height(AppSpacing.xs))
        Row(
            horizontalArrangement = Arrangement.spacedBy(AppSpacing.sm),
            verticalAlignment = Alignment.Top,
        ) {
            // Tapping a chip changes `durationDays`, which is the `remember` key above, so the
            // deadline and the caption below are recalculated together.
            listOf(1, 3, 7).forEach { d ->
                val selected = durationDays == d
                Text(
                    text = "$d 天",
                    modifier = Modifier
                        .clip(AppShapes.chip)
                        .background(if (selected) AppColors.brandGoldLight else AppColors.bgSection)
                        .clickable { durationDays = d }
                        .padding(horizontal = AppSpacing.lg, vertical = AppSpacing.sm),
                    color = if (selected) AppColors.brandGold else AppColors.textSecondary,
                    fontSize = AppType.sub,
                    fontWeight = if (selected) FontWeight.W700 else FontWeight.W400,
                )
            }
        }
        Spacer(Modifier.height(AppSpacing.xs))
        // The caption shows the same `deadlineIso` value that is later sent in the request, so
        // what the user sees matches what is submitted.
        Text(
            "将于 ${formatDeadline(deadlineIso)} 截止",
            color = AppColors.textTertiary,
            fontSize = AppType.caption,
        )

        Spacer(Modifier.height(AppSpacing.xxl))
        Button(
            onClick = {
                val t = title.trim()
                if (t.isEmpty()) {
                    Toast.makeText(ctx, "请填写投票标题", Toast.LENGTH_SHORT).show()
                    return@Button
                }
                if (familyId <= 0L) {
                    Toast.makeText(ctx, "请先创建或加入家庭", Toast.LENGTH_SHORT).show()
                    return@Button
                }
                val cents = parseAmountCents(amountText)
                submitting = true
                scope.launch {
                    runCatching {
                        // `deadline` was fixed earlier by the duration chip. A result that is not
                        // ok is thrown, so its message reaches onFailure.
                        FamilyVoteApi.create(token, familyId, t, cents, note, deadlineIso)
                            .also { if (!it.ok) error(it.message) }
                    }.onSuccess {
                        Toast.makeText(ctx, "投票已创建", Toast.LENGTH_SHORT).show()
                        // `submitting` is left true on success, so the button stays disabled while
                        // `onDone` takes effect.
                        onDone()
                    }.onFailure { e ->
                        submitting = false
                        // The exception's message is shown if it has one. Otherwise a generic
                        // failure text is used.
                        Toast.makeText(ctx, e.message ?: "投票创建失败", Toast.LENGTH_SHORT).show()
                    }
                }
            },
            enabled = !submitting,
            modifier = Modifier
                .fillMaxWidth()
                .height(48.dp),
            shape = AppShapes.chip,
            colors = ButtonDefaults.buttonColors(
                containerColor = AppColors.brandFillSoft,
                contentColor = AppColors.onBrandFill,
            ),
        ) {
            Text(
                if (submitting) "提交中…" else "发起投票",
                fontSize = AppType.body,
                fontWeight = FontWeight.W600,
            )
        }
        Spacer(Modifier.height(AppSpacing.xl))
    }
}

/*
 * Renders the outcome card for a closed family spending vote. The status string picks one of three
 * looks: "passed", "cooling", or any other value, which falls through to the danger colours and
 * the rejected title. A tie is a rejected vote with equal, nonzero approve and reject counts; it
 * makes the verdict text shake sideways and adds a stalemate caption. The card ends with one line
 * joining the amount, the three vote counts and, when present, the settle time.
 */
// ── 已结算判决书 ──────────────────────────────────────────────

@Composable
internal fun VerdictCard(summary: FamilyVoteApi.VoteSummary) {
    // Status is compared against exact lowercase strings, and any status not matched here is
    // treated like a rejection in every branch below.
    val passed = summary.status == "passed"
    val cooling = summary.status == "cooling"
    // The nonzero check excludes 0:0, so a rejected vote with no approvals and no rejections is
    // not a tie, while 1:1 or 2:2 is.
    val tie = summary.status == "rejected" && summary.approveCount == summary.rejectCount && summary.approveCount > 0

    val bg = when {
        passed -> PassGreenSoft
        cooling -> CoolingYellowSoft
        else -> AppColors.dangerSoft
    }
    val accent = when {
        passed -> PassGreen
        cooling -> Color(0xFFB26A00)
        else -> AppColors.dangerAction
    }
    val title = when {
        passed -> "已生效 · 家庭消费判决书"
        cooling -> "已通过（冷静中）"
        else -> "未通过 · 家庭消费判决书"
    }

    // 1:1 平局时判决文字左右往复抖动（仅 TIE 生效）。
    val shake = rememberInfiniteTransition(label = "tie")
    // The transition is created for every card, but its value is only read into an offset when tie
    // holds. tween(300) with Reverse swings shakeX from 0 to 1 and back, each direction taking 300
    // ms.
    val shakeX by shake.animateFloat(
        initialValue = 0f,
        targetValue = 1f,
        animationSpec = infiniteRepeatable(animation = tween(300), repeatMode = RepeatMode.Reverse),
        label = "tieShake",
    )

    Card(
        modifier = Modifier.fillMaxWidth().cardShadow(),
        shape = AppShapes.card,
        colors = CardDefaults.cardColors(containerColor = bg),
    ) {
        Column(modifier = Modifier.fillMaxWidth().padding(AppSpacing.cardPad)) {
            Row(verticalAlignment = Alignment.CenterVertically) {
                // Both passed and cooling count as approved here, so only other statuses get the
                // warning icon.
                Icon(
                    imageVector = if (passed || cooling) XsIcons.checkCircle else XsIcons.warning,
                    contentDescription = null,
                    modifier = Modifier.size(28.dp),
                    tint = accent,
                )
                Spacer(Modifier.width(AppSpacing.md))
                Text(
                    text = title,
                    color = accent,
                    fontSize = AppType.cardTitle,
                    fontWeight = FontWeight.W700,
                )
            }
            Spacer(Modifier.height(AppSpacing.sm))

            // A blank verdict skips the verdict text, the tie caption and the spacer after them,
            // so the tie caption never shows on its own.
            if (summary.verdict.isNotBlank()) {
                // When tie holds, the offset is shakeX times 4, so the text slides between 0 and 4
                // dp to the right.
                Text(
                    text = summary.verdict,
                    color = accent,
                    fontSize = AppType.body,
                    fontWeight = FontWeight.W600,
                    modifier = if (tie) Modifier.offset(x = (shakeX * 4f).dp) else Modifier,
                )
                if (tie) {
                    Spacer(Modifier.height(AppSpacing.xs))
                    Text("1:1，谁也说服不了谁", color = accent, fontSize = AppType.caption)
                }
                Spacer(Modifier.height(AppSpacing.sm))
            }

            // Shown for every status except passed and cooling, matching the cases that get the
            // rejected title.
            if (!passed && !cooling) {
                Text(
                    text = "下次再议，别急着花钱",
                    color = accent,
                    fontSize = AppType.caption,
                )
                Spacer(Modifier.height(AppSpacing.sm))
            }

            // listOfNotNull drops the settle segment when closedAt is null. The remaining parts
            // are joined with " · ", so counts of 2, 1 and 0 read "赞成 2 · 反对 1 · 弃权 0" after the
            // amount.
            Text(
                text = listOfNotNull(
                    formatAmount(summary.amountCents),
                    "赞成 ${summary.approveCount} · 反对 ${summary.rejectCount} · 弃权 ${summary.abstainCount}",
                    summary.closedAt?.let { "结算于 ${formatDeadline(it)}" },
                ).joinToString(" · "),
                color = accent,
                fontSize = AppType.sub,
            )
        }
    }
}

/*
 * Renders a compact vote tally as a rounded track split into up to three colored segments, with
 * widths proportional to the approve, reject and abstain counts, and a row of labeled counts
 * beneath it. An infinite transition feeds a 0-to-1 value that lifts the segment matching
 * myChoice. myChoice is compared against the literal strings "approve" and "reject", so any other
 * value, including null, leaves every segment still.
 */
// Draws the thermometer bar that shows the approve, reject and abstain vote counts.
/**
 * On-screen 3-segment progress bar representing current approve/reject/abstain mix.
 * The segment matching the user's own choice bounces slightly.
 */
@Composable
internal fun ThermometerBar(approve: Int, reject: Int, abstain: Int, myChoice: String?) {
    val infinite = rememberInfiniteTransition(label = "bounce")
    // The value runs from 0 to 1 over 450 ms and then reverses, so the chosen segment's offset
    // swings between 0 and -3 dp (upward) and back.
    val bounce by infinite.animateFloat(
        0f, 1f,
        infiniteRepeatable(tween(450), RepeatMode.Reverse), label = "bounceVal"
    )
    Column {
        // Clipping the whole Row to the pill shape also clips the children, so a lifted segment
        // loses its top 3 dp and shows track color below it.
        Row(
            Modifier
                .fillMaxWidth()
                .height(14.dp)
                .clip(AppShapes.pill)
                .background(AppColors.trackBg)
        ) {
            // A zero count is skipped because a Row weight must be positive. Weights are relative,
            // so counts 3, 1, 0 give approve 75% and reject 25% of the width. All zeros leave only
            // the empty track.
            if (approve > 0) {
                Box(
                    Modifier
                        .weight(approve.toFloat())
                        .fillMaxHeight()
                        .offset(y = if (myChoice == "approve") (bounce * -3f).dp else 0.dp)
                        .background(PassGreen)
                )
            }
            if (reject > 0) {
                Box(
                    Modifier
                        .weight(reject.toFloat())
                        .fillMaxHeight()
                        .offset(y = if (myChoice == "reject") (bounce * -3f).dp else 0.dp)
                        .background(AppColors.dangerAction)
                )
            }
            // Abstain has no offset, so it never bounces.
            if (abstain > 0) {
                Box(
                    Modifier
                        .weight(abstain.toFloat())
                        .fillMaxHeight()
                        .background(AppColors.tabInactive.copy(alpha = 0.5f))
                )
            }
        }
        Spacer(Modifier.height(AppSpacing.xs))
        Row {
            // The labels always show, including counts of zero.
            Text("赞成 $approve", color = PassGreen, fontSize = AppType.caption)
            Spacer(Modifier.width(AppSpacing.md))
            Text("反对 $reject", color = AppColors.dangerAction, fontSize = AppType.caption)
            Spacer(Modifier.width(AppSpacing.md))
            Text(
                "弃权 $abstain", color = AppColors.textTertiary,
                fontSize = AppType.caption
            )
        }
    }
}

/*
 * Formatting helpers and a choice button for the voting screens. Deadlines arrive as ISO-8601
 * instant strings and become remaining-time phrases, mm:ss or hh:mm:ss countdowns, or local "MM-dd
 * HH:mm" labels, while amounts move between a yuan text field and whole cents. The live variants
 * take the current time as an epoch-millisecond nowTick argument instead of reading the clock, so
 * one shared tick keeps all labels consistent. Every parser catches failures and returns an empty
 * string or 0, so a bad value shows as a blank label.
 */
// Lifeline 投票系统 —— 三态卡片 / 详情 / 发起。

private fun remainingText(deadlineAt: String): String {
    // Reads the system clock directly, so the text only changes when the caller runs it again; an
    // unparsable deadlineAt yields an empty string.
    return try {
        val dl = java.time.Instant.parse(deadlineAt)
        val d = java.time.Duration.between(java.time.Instant.now(), dl)
        if (d.isNegative || d.isZero) {
            "已到截止时间"
        } else {
            val days = d.toDays()
            // toHours counts total hours, so % 24 keeps only the hours left after whole days: 49
            // hours gives 2 days 1 hour.
            val hours = d.toHours() % 24
            when {
                days > 0 -> "剩 $days 天 $hours 小时"
                hours > 0 -> "剩 $hours 小时"
                else -> "剩不到 1 小时"
            }
        }
    } catch (_: Throwable) {
        ""
    }
}

/** 以 nowTick（毫秒）计算到截止时间的剩余 → "剩 X 天 Y 小时" / "剩 X 小时" / "剩不到 1 小时" / "已到截止时间"。 */
internal fun remainingTextLive(deadlineAt: String, nowTick: Long): String {
    return try {
        // Negative once the deadline has passed, which the first branch catches. Example:
        // 90,000,000 ms left gives 1 day and 1 hour.
        val ms = java.time.Instant.parse(deadlineAt).toEpochMilli() - nowTick
        when {
            ms <= 0L -> "已到截止时间"
            ms / 86_400_000L > 0 -> {
                val days = ms / 86_400_000L
                val hours = (ms % 86_400_000L) / 3_600_000L
                "剩 $days 天 $hours 小时"
            }
            ms / 3_600_000L > 0 -> "剩 ${ms / 3_600_000L} 小时"
            else -> "剩不到 1 小时"
        }
    } catch (_: Throwable) {
        ""
    }
}

/** 倒计时显示（mm:ss / hh:mm:ss）。 */
internal fun formatCountdown(ms: Long): String {
    // Negative input clamps to zero and milliseconds truncate to whole seconds: 3,725,000 ms is
    // 3725 s, giving 01:02:05, while 59,999 ms gives 00:59.
    val total = (ms.coerceAtLeast(0L)) / 1000
    val h = total / 3600
    val m = total % 3600 / 60
    val s = total % 60
    // Locale.US keeps ASCII digits whatever the device locale is.
    return if (h > 0) "%02d:%02d:%02d".format(java.util.Locale.US, h, m, s) else "%02d:%02d".format(java.util.Locale.US, m, s)
}

private fun formatDeadline(iso: String): String {
    return try {
        // Converted in the device's default time zone, so the same deadline shows different clock
        // times on devices in different zones.
        DateTimeFormatter.ofPattern("MM-dd HH:mm")
            .format(java.time.Instant.parse(iso).atZone(java.time.ZoneId.systemDefault()))
    } catch (_: Throwable) {
        ""
    }
}

/**
 * 金额输入（元）→ 分：跳过首尾空白；空字符串、不可解析或不大于 0 时返回 0。
 */
private fun parseAmountCents(text: String): Long {
    val s = text.trim()
    if (s.isEmpty()) return 0L
    return try {
        val n = s.toDouble()
        // Rounds to the nearest cent, so "3.456" becomes 346.
        if (n <= 0.0) 0L else Math.round(n * 100.0)
    } catch (_: Throwable) {
        0L
    }
}

@Composable
internal fun VoteChoiceButton(
    label: String,
    icon: ImageVector,
    selected: Boolean,
    color: Color,
    modifier: Modifier = Modifier,
    onClick: () -> Unit,
) {
    // A selected button fills with the full color and draws white content; an unselected one uses
    // a 12% tint and draws in the color itself.
    val bg = if (selected) color else color.copy(alpha = 0.12f)
    val fg = if (selected) Color.White else color
    Column(
        modifier = modifier
            .clip(AppShapes.chip)
            .background(bg)
            .clickable { onClick() }
            .padding(vertical = AppSpacing.md),
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        Icon(icon, contentDescription = label, tint = fg, modifier = Modifier.size(22.dp))
        Spacer(Modifier.height(AppSpacing.xs))
        Text(label, color = fg, fontSize = AppType.sub, fontWeight = FontWeight.W600)
    }
}

/**
 * Null or unrecognized choices fall through to the tertiary text color.
 */
internal fun choiceColor(choice: String?): Color = when (choice) {
    "approve" -> PassGreen
    "reject" -> AppColors.dangerAction
    "abstain" -> AppColors.textSecondary
    else -> AppColors.textTertiary
}

// ---- 辅助 ----
internal fun formatAmount(cents: Long): String {
    // Zero or negative cents mean no amount is involved; 12345 cents formats as ¥123.45.
    if (cents <= 0) return "不涉及金额"
    return "¥" + "%.2f".format(java.util.Locale.US, cents / 100.0)
}

/**
 * Gives the milliseconds left in the cooling period: 0 when coolingUntil is null or unparsable,
 * and negative once it has passed.
 */
internal fun coolingLeftAt(v: FamilyVoteApi.VoteSummary, nowTick: Long): Long {
    val until = v.coolingUntil ?: return 0L
    return try {
        java.time.Instant.parse(until).toEpochMilli() - nowTick
    } catch (_: Throwable) {
        0L
    }
}
