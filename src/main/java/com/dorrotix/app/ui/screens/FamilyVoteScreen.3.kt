/*
 * Shows a family's spending votes: a list view fetches summaries from FamilyVoteApi and draws one
 * state card, either no family, loading, error, empty or the list. A LaunchedEffect keyed on a
 * reload counter and the family id does the fetch and writes the loading, error and vote state
 * that the body reads. VoteListCard renders one summary and VoteErrorCard shows a failure message.
 * Both hand clicks back through callbacks, and the error card's retry bumps the counter so the
 * fetch runs again.
 */
package com.dorrotix.app.ui.screens

import android.widget.Toast
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Button
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.Card
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.dorrotix.app.data.family.FamilyVoteApi
import com.dorrotix.app.ui.components.EmptyState
import com.dorrotix.app.ui.components.XsIcons
import com.dorrotix.app.ui.theme.AppColors
import com.dorrotix.app.ui.theme.AppShapes
import com.dorrotix.app.ui.theme.AppSpacing
import com.dorrotix.app.ui.theme.AppType
import com.dorrotix.app.ui.theme.cardShadow
import com.dorrotix.app.viewmodel.AppViewModel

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
                        hint = "先创建或加入一个家庭，才能发起消费投票",
                        action = "返回家族页",
                        onAction = onBack,
                        icon = XsIcons.family,
                        tint = AppColors.catMemorySolid,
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
                        hint = "还没有投票，发起第一笔消费投票吧",
                        action = "发起投票",
                        onAction = onCreate,
                        icon = XsIcons.scale,
                        tint = AppColors.catMemorySolid,
                    )
                }
            }
        } else {
            // Plain forEach inside a scrolling Column composes every card at once, with no lazy
            // list.
            votes.forEach { v ->
                VoteListCard(
                    vote = v,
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

@Composable
private fun VoteListCard(
    vote: FamilyVoteApi.VoteSummary,
    onClick: () -> Unit,
) {
    // "open" and "closed" get fixed labels, any other status is shown as is, and a blank status
    // shows a dash.
    val statusLabel = when (vote.status) {
        "open" -> "进行中"
        "closed" -> "已结束"
        else -> vote.status.ifBlank { "—" }
    }
    Card(
        modifier = Modifier
            .fillMaxWidth()
            .cardShadow(),
        shape = AppShapes.card,
        colors = CardDefaults.cardColors(containerColor = MaterialTheme.colorScheme.surface),
    ) {
        Column(Modifier
            .fillMaxWidth()
            .padding(AppSpacing.xl)) {
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.SpaceBetween,
                verticalAlignment = Alignment.CenterVertically,
            ) {
                // weight(1f) with one line lets a long title take the spare width and clip,
                // keeping the status label pinned at the right edge.
                Text(
                    text = vote.title,
                    color = AppColors.textNavy,
                    fontSize = AppType.bodyStrong,
                    fontWeight = FontWeight.Medium,
                    maxLines = 1,
                    modifier = Modifier.weight(1f),
                )
                Text(
                    text = statusLabel,
                    color = if (vote.status == "open") AppColors.brandMain else AppColors.textFaint,
                    fontSize = AppType.caption,
                )
            }
            Spacer(Modifier.height(AppSpacing.sm))
            // The raw amount goes through YuanCent.centsFromInput and then YuanCent.formatYuan
            // before display, followed by the two vote counts from the summary.
            Text(
                text = "${YuanCent.formatYuan(YuanCent.centsFromInput(vote.amount))} 元 · 白天 ${vote.voteCountYes} 票 / 晚上 ${vote.voteCountNo} 票",
                color = AppColors.textMuted,
                fontSize = AppType.sub,
            )
            Spacer(Modifier.height(AppSpacing.sm))
            // Only this button calls onClick; the card itself has no click handler.
            TextButton(
                modifier = Modifier.fillMaxWidth(),
                onClick = onClick,
            ) { Text("查看详情") }
        }
    }
}

@Composable
private fun VoteErrorCard(
    message: String,
    onRetry: () -> Unit,
) {
    // Stateless: it shows the caller's message and leaves retry behaviour to onRetry, which in the
    // list screen increments reloadTick.
    Card(
        modifier = Modifier
            .fillMaxWidth()
            .cardShadow(),
        shape = AppShapes.card,
        colors = CardDefaults.cardColors(containerColor = MaterialTheme.colorScheme.surface),
    ) {
        Column(Modifier
            .fillMaxWidth()
            .padding(AppSpacing.xl)) {
            Text(
                text = message,
                color = AppColors.textNavy,
                fontSize = AppType.body,
            )
            Spacer(Modifier.height(AppSpacing.sm))
            TextButton(
                modifier = Modifier.fillMaxWidth(),
                onClick = onRetry,
            ) { Text("重试") }
        }
    }
}
