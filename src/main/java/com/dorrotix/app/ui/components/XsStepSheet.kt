/*
 * Shows a multi-step form inside a modal bottom sheet and keeps one piece of local state, the
 * zero-based step index, which drives the header, the progress bar, the animated content area and
 * the footer buttons. The back button lowers the index and the forward button raises it. On the
 * last step the forward button hides the sheet and then calls onFinish. The caller provides each
 * page through content, which is given the step number, and can block moving forward with
 * canGoNext. Closing the sheet by gesture or scrim goes straight to onDismiss.
 */
package com.dorrotix.app.ui.components

import androidx.compose.animation.AnimatedContent
import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.animation.core.tween
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.slideInHorizontally
import androidx.compose.animation.slideOutHorizontally
import androidx.compose.animation.togetherWith
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.rememberModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.dorrotix.app.ui.theme.AppColors
import com.dorrotix.app.ui.theme.AppMotion
import com.dorrotix.app.ui.theme.AppSpacing

import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

/**
 * BottomSheet 内分步展示的表单容器。
 *
 * 顶部是标题、4dp 细线进度条和当前步骤标题；内容区最高 460dp 并可独立滚动；
 * 底部是「上一步」与「下一步 / 完成」按钮。最后一步点「完成」时先用 `hide()` 动画收起 sheet，
 * 动画结束后再回调 [onFinish]。
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun XsStepSheet(
    title: String,
    stepCount: Int,
    onDismiss: () -> Unit,
    onFinish: () -> Unit,
    modifier: Modifier = Modifier,
    stepTitles: List<String> = emptyList(),
    canGoNext: (Int) -> Boolean = { true },
    content: @Composable (step: Int) -> Unit,
) {
    // With no steps nothing is drawn, and the progress fraction below never divides by zero.
    // Because this returns before any remember call, nothing is kept while stepCount stays
    // non-positive.
    if (stepCount <= 0) return

    // Skipping the partial state makes the sheet open fully expanded and hide in one move.
    val sheetState = rememberModalBottomSheetState(skipPartiallyExpanded = true)
    val scope = rememberCoroutineScope()
    // The buttons keep step within 0 until stepCount minus 1. Plain remember keeps it across
    // recompositions but not across a configuration change.
    var step by remember { mutableStateOf(0) }
    // The running hide job on the last step, so a second tap while the sheet hides is ignored.
    var hideJob by remember { mutableStateOf<Job?>(null) }
    // The fraction is one-based so the first step already shows progress. With stepCount 4, step 0
    // gives 0.25, step 2 gives 0.75 and the last step gives 1.0.
    val animatedProgress by animateFloatAsState(
        targetValue = (step + 1).toFloat() / stepCount.toFloat(),
        animationSpec = tween(240, easing = AppMotion.standardEase),
        label = "xsStepProgress",
    )
    // Decides both the forward button's label and whether a click advances the step or closes the
    // sheet.
    val isLast = step == stepCount - 1

    ModalBottomSheet(
        onDismissRequest = onDismiss,
        sheetState = sheetState,
        containerColor = AppColors.bgCard,
        contentColor = AppColors.textPrimary,
        dragHandle = { xsStepSheetDragHandle() },
    ) {
        Column(
            modifier = modifier
                .fillMaxWidth()
                .padding(horizontal = AppSpacing.xl)
                .padding(bottom = AppSpacing.xxl),
        ) {
            Text(
                text = title,
                color = AppColors.textPrimary,
                fontSize = 19.sp,
                fontWeight = FontWeight.Bold,
            )
            Spacer(modifier = Modifier.height(AppSpacing.md))
            LinearProgressIndicator(
                progress = { animatedProgress },
                modifier = Modifier
                    .fillMaxWidth()
                    .height(4.dp),
                color = AppColors.brand,
                trackColor = AppColors.trackBg,
            )
            Spacer(modifier = Modifier.height(AppSpacing.sm))
            Row(
                modifier = Modifier.fillMaxWidth(),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                // getOrNull lets stepTitles be shorter than stepCount, or empty. Missing entries
                // fall back to a one-based number, so step index 2 reads as step 3.
                Text(
                    text = stepTitles.getOrNull(step) ?: "第 ${step + 1} 步",
                    color = AppColors.textSecondary,
                    fontSize = 15.sp,
                    fontWeight = FontWeight.SemiBold,
                )
                Spacer(modifier = Modifier.weight(1f))
                Text(
                    text = "${step + 1} / $stepCount",
                    color = AppColors.textTertiary,
                    fontSize = 15.sp,
                )
            }
            Spacer(modifier = Modifier.height(AppSpacing.lg))
            // The height cap with its own scroll state keeps tall steps from stretching the sheet.
            // Headers and buttons stay in view while only this region scrolls.
            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .heightIn(max = 460.dp)
                    .verticalScroll(rememberScrollState()),
            ) {
                // 前进时下一步从右侧滑入、当前步向左滑出；后退反过来。
                AnimatedContent(
                    targetState = step,
                    transitionSpec = {
                        val delta = if (targetState > initialState) 1 else -1
                        (
                            slideInHorizontally(
                                animationSpec = tween(240, easing = AppMotion.standardEase),
                            ) { width -> delta * (width / 5) } +
                                fadeIn(tween(240))
                            ) togetherWith (
                            slideOutHorizontally(
                                animationSpec = tween(240, easing = AppMotion.standardEase),
                            ) { width -> -delta * (width / 5) } +
                                fadeOut(tween(160))
                            )
                    },
                    label = "xsStepContent",
                ) { targetStep ->
                    Column(modifier = Modifier.fillMaxWidth()) {
                        // Each animated slot passes its own targetStep rather than the live step.
                        // The outgoing page therefore keeps drawing its old content while it
                        // slides out. With a width of 400px, the pages move 80px, since the offset
                        // is a fifth of the width.
                        content(targetStep)
                    }
                }
            }
            Spacer(modifier = Modifier.height(AppSpacing.lg))
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.spacedBy(AppSpacing.md),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                // The step > 0 check repeats the enabled flag. A stray click on step 0 can never
                // push the index negative.
                TextButton(
                    onClick = { if (step > 0) step -= 1 },
                    enabled = step > 0,
                ) {
                    Text(
                        text = "上一步",
                        color = if (step > 0) AppColors.textSecondary else AppColors.inkDisabled,
                        fontSize = 16.5.sp,
                    )
                }
                // canGoNext is asked again on every recomposition for the current step. The
                // caller's validation therefore has to read Compose state to turn the button back
                // on.
                XsButton(
                    onClick = {
                        if (isLast) {
                            // invokeOnCompletion runs once the hide job ends, whether it finished
                            // or was cancelled. onFinish therefore runs after the collapse
                            // animation and does not wait for a successful hide. The step index is
                            // not changed here.
                            if (hideJob?.isActive != true) {
                                hideJob = scope.launch { sheetState.hide() }
                                    .also { job -> job.invokeOnCompletion { onFinish() } }
                            }
                        } else {
                            // Only reached below the last step, so the index never goes past
                            // stepCount minus 1.
                            step += 1
                        }
                    },
                    modifier = Modifier.weight(1f),
                    enabled = canGoNext(step),
                ) {
                    Text(
                        text = if (isLast) "完成" else "下一步",
                        fontSize = 16.5.sp,
                        fontWeight = FontWeight.SemiBold,
                    )
                }
            }
        }
    }
}
