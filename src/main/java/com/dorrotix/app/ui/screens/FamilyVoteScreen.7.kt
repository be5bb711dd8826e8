/*
 * Shows a form for creating a family vote, with a title, an optional amount, an optional note and
 * a deadline picked as 1, 3 or 7 days from now. The text fields filter what the user types as they
 * type it. When the user submits, the title and family id are checked, the amount is turned into
 * cents, and a coroutine sends the request through `viewModel.api.createFamilyVote`. On success a
 * toast is shown and `onDone` is called. On failure the button is enabled again and the error is
 * shown in a toast.
 */
package com.dorrotix.app.ui.screens

import android.widget.Toast
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp
import com.dorrotix.app.ui.theme.AppColors
import com.dorrotix.app.ui.theme.AppShapes
import com.dorrotix.app.ui.theme.AppSpacing
import com.dorrotix.app.ui.theme.AppType
import com.dorrotix.app.viewmodel.AppViewModel
import java.time.Duration
import java.time.Instant
import kotlinx.coroutines.launch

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
                        // `now` is taken at send time, while `deadline` was fixed earlier by the
                        // duration chip. `vote_type` is always 0, and `shop` is always sent empty.
                        viewModel.api.createFamilyVote(
                            token,
                            familyId,
                            CreateFamilyVoteReq(
                                vote_type = 0,
                                title = t,
                                shop = "",
                                item_name = t,
                                amount_cents = cents,
                                note = note,
                                deadline = deadlineIso,
                                now = Instant.now().toString(),
                            ),
                        )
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
