/*
 * Compose building blocks that add motion to buttons, clickable rows, a dialog and floating action
 * buttons, plus a pull-to-refresh wrapper. Each press component remembers its own
 * MutableInteractionSource, reads the pressed state from it and animates scale, alpha or colour
 * from that state. The result is applied through graphicsLayer, so measured size never changes.
 * XsDialog drives both its scrim and its card from one progress value, and a close request waits
 * for the exit animation before calling the dismiss callback. The rememberFabExpanded overloads
 * turn scroll direction into a Boolean that callers pass as `expanded` to the collapsible FABs.
 */
package com.dorrotix.app.ui.components

import android.os.Build
import android.view.WindowManager
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.animateColorAsState
import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.animation.core.tween
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.scaleIn
import androidx.compose.animation.scaleOut
import androidx.compose.animation.slideInVertically
import androidx.compose.animation.slideOutVertically
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.LocalIndication
import androidx.compose.foundation.ScrollState
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.interaction.collectIsPressedAsState
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.ExtendedFloatingActionButton
import androidx.compose.material3.FloatingActionButton
import androidx.compose.material3.Icon
import androidx.compose.material3.pulltorefresh.PullToRefreshBox
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.runtime.snapshotFlow
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.blur
import androidx.compose.ui.draw.BlurredEdgeTreatment
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.RectangleShape
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.platform.LocalView
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties
import androidx.compose.ui.window.DialogWindowProvider

import com.dorrotix.app.ui.theme.AppColors
import com.dorrotix.app.ui.theme.AppMotion
import com.dorrotix.app.ui.theme.AppShapes
import com.dorrotix.app.ui.theme.AppSpacing

import kotlinx.coroutines.launch

/**
 * Material Button that shrinks to 96.5% and fades to 88% alpha while it is pressed and enabled,
 * then springs back to 1f on release.
 */
@Composable
fun XsButton(
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
    enabled: Boolean = true,
    height: Dp = 48.dp,
    containerColor: Color = AppColors.brandFillSoft,
    contentColor: Color = AppColors.onBrandFill,
    shape: Shape = AppShapes.button,
    content: @Composable RowScope.() -> Unit,
) {
    // The same source is handed to Button, so the Button's own touches feed
    // collectIsPressedAsState. remember keeps one source across recompositions; a fresh source
    // each time would drop the pressed state in the middle of a press.
    val interactionSource = remember { MutableInteractionSource() }
    val pressed by interactionSource.collectIsPressedAsState()
    // When `enabled` is false both targets stay at 1f, whatever the source reports.
    val scale by animateFloatAsState(
        targetValue = if (pressed && enabled) 0.965f else 1f,
        animationSpec = AppMotion.springPress,
        label = "xsButtonScale",
    )
    val alpha by animateFloatAsState(
        targetValue = if (pressed && enabled) 0.88f else 1f,
        animationSpec = AppMotion.springPress,
        label = "xsButtonAlpha",
    )
    // The scale and alpha live in graphicsLayer, so the button keeps its `height` for layout and
    // neighbours do not move while it shrinks.
    Button(
        onClick = onClick,
        enabled = enabled,
        shape = shape,
        colors = ButtonDefaults.buttonColors(containerColor = containerColor, contentColor = contentColor),
        interactionSource = interactionSource,
        modifier = modifier
            .height(height)
            .graphicsLayer { scaleX = scale; scaleY = scale; this.alpha = alpha },
        content = content,
    )
}

/**
 * 通用按压反馈：按下时缩放，自带水波纹（[indication]，默认取 `LocalIndication`）。
 * 传入 [shape] 时先按该形状裁剪，再响应点击。
 */
@Composable
fun Modifier.xsPressScale(
    enabled: Boolean = true,
    pressedScale: Float = 0.985f,
    shape: Shape? = null,
    indication: androidx.compose.foundation.Indication = LocalIndication.current,
    role: Role? = null,
    onClick: () -> Unit,
): Modifier {
    // The interaction source is shared with clickable below, so its presses drive the scale
    // animation.
    val interactionSource = remember { MutableInteractionSource() }
    val pressed by interactionSource.collectIsPressedAsState()
    val scale by animateFloatAsState(
        targetValue = if (pressed && enabled) pressedScale else 1f,
        animationSpec = AppMotion.springPress,
        label = "xsPressScale",
    )
    // Order matters: scale, then clip, then clickable. The ripple is drawn inside the clipped,
    // scaled layer, so it follows the shape and shrinks with the content.
    val scaled = this.graphicsLayer { scaleX = scale; scaleY = scale }
    // With no shape there is no clip, and the indication uses the node's rectangular bounds.
    val shaped = if (shape != null) scaled.clip(shape) else scaled
    return shaped
        .clickable(
            interactionSource = interactionSource,
            indication = indication,
            enabled = enabled,
            role = role,
            onClick = onClick,
        )
}

/**
 * Preference / 选单项用的按压行：按下时整行短暂染 [highlight] 淡色 +
 * 整体轻微缩放，再经 [tween] 渐隐回初态。
 */
@Composable
fun XsPressRow(
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
    shape: Shape = RectangleShape,
    highlight: Color = AppColors.brandSoft,
    enabled: Boolean = true,
    content: @Composable RowScope.() -> Unit,
) {
    val interactionSource = remember { MutableInteractionSource() }
    val pressed by interactionSource.collectIsPressedAsState()
    // While pressed the target is the highlight colour at 55% alpha, otherwise fully transparent,
    // so a released row shows no background.
    val targetBg = if (pressed) highlight.copy(alpha = 0.55f) else Color.Transparent
    // The tween length is read from `pressed` when the target changes. Pressing fades the colour
    // in over 90 ms, and releasing starts a 320 ms fade-out.
    val bg by animateColorAsState(
        targetValue = targetBg,
        animationSpec = tween(
            durationMillis = if (pressed) 90 else 320, // 按下快速染色，松开后慢慢褪去
            easing = AppMotion.standardEase,
        ),
        label = "xsRowHighlight",
    )
    // Row scale uses the same spring as the other press effects, but its target depends only on
    // `pressed`.
    val scale by animateFloatAsState(
        targetValue = if (pressed) 0.985f else 1f,
        animationSpec = AppMotion.springPress,
        label = "xsRowScale",
    )
    // The background is applied after clip, so the highlight is cut to `shape`. The clickable is
    // last, so its ripple sits on top of the tinted background.
    Row(
        modifier = modifier
            .fillMaxWidth()
            .graphicsLayer { scaleX = scale; scaleY = scale }
            .clip(shape)
            .background(bg)
            .clickable(
                interactionSource = interactionSource,
                indication = LocalIndication.current,
                enabled = enabled,
                onClick = onClick,
            ),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.Top,
        content = content,
    )
}

/**
 * 自定义 Dialog：scrim + 卡片入场动画 + 关闭回程。
 * 点击 scrim 或返回键时先播放回程动画，240ms 后再调用 [onDismissRequest]。
 * 进出场均为 240ms，使用 [AppMotion.standardEase]。
 */
@Composable
fun XsDialog(
    onDismissRequest: () -> Unit,
    modifier: Modifier = Modifier,
    scrim: Color = Color.Black.copy(alpha = 0.45f),
    content: @Composable ColumnScope.() -> Unit,
) {
    // Starts false so the first frame renders with progress 0. The LaunchedEffect inside the
    // dialog then flips it to true, which plays the entry animation.
    var visible by remember { mutableStateOf(false) }
    val scope = rememberCoroutineScope()
    // One 0..1 value drives both scrim alpha and card scale, so the two always move in step on
    // entry and exit.
    val progress by animateFloatAsState(
        targetValue = if (visible) 1f else 0f,
        animationSpec = tween(durationMillis = 240, easing = AppMotion.standardEase),
        label = "xsDialogProgress",
    )
    // Shared by the back key (through Dialog's onDismissRequest) and by scrim taps.
    fun requestClose() {
        // After the first call `visible` is false, so later calls return here. Several close
        // requests therefore start only one delay and one onDismissRequest.
        if (!visible) return
        visible = false
        scope.launch {
            // This 240 ms must match the tween above. A shorter delay would remove the dialog
            // before the exit finishes.
            kotlinx.coroutines.delay(240) // 等回程走完
            onDismissRequest()
        }
    }
    // The blur is added only on Android 12 and above; older devices get the plain translucent
    // scrim.
    val frostScrim = Build.VERSION.SDK_INT >= Build.VERSION_CODES.S
    // With platform default width off, the dialog window can span the whole screen, so the
    // fillMaxSize scrim covers everything behind it.
    Dialog(
        onDismissRequest = { requestClose() },
        properties = DialogProperties(
            usePlatformDefaultWidth = false,
        ),
    ) {
        // Keyed on Unit, so it runs once when the dialog content enters composition and starts the
        // entry. On Android 12 and above it also asks the dialog window to blur what lies behind it.
        val dialogWindow = (LocalView.current.parent as? DialogWindowProvider)?.window
        val blurPx = with(LocalDensity.current) { 8.dp.roundToPx() }
        LaunchedEffect(Unit) {
            visible = true
            if (frostScrim && dialogWindow != null) {
                dialogWindow.addFlags(WindowManager.LayoutParams.FLAG_BLUR_BEHIND)
                dialogWindow.attributes = dialogWindow.attributes.apply { blurBehindRadius = blurPx }
            }
        }
        Box(modifier = Modifier.fillMaxSize()) {
            // 磨砂遮罩 + 点击关闭
            Box(
                modifier = Modifier
                    .fillMaxSize()
                    .then(
                        if (frostScrim) Modifier.blur(
                            radius = 8.dp,
                            edgeTreatment = BlurredEdgeTreatment.Rectangle,
                        ) else Modifier
                    )
                    .graphicsLayer { alpha = progress }
                    .background(scrim)
                    .clickable(
                        interactionSource = remember { MutableInteractionSource() },
                        indication = null,
                        onClick = { requestClose() },
                    ),
            )
            // 卡片：拦截点击，避免穿透到遮罩
            Box(
                modifier = Modifier
                    .align(Alignment.Center)
                    .padding(horizontal = AppSpacing.xxl)
                    .graphicsLayer {
                        // 随 progress 轻微放大入场
                        val s = 0.88f + (1f - 0.88f) * progress
                        // Linear from 0.88 to 1: progress 0 gives 0.88, progress 0.5 gives 0.94
                        // and progress 1 gives 1.0.
                        scaleX = s; scaleY = s
                    }
                    .clickable(
                        interactionSource = remember { MutableInteractionSource() },
                        indication = null,
                        onClick = {},
                    ),
            ) {
                // The caller's `modifier` is applied to the Card, not the outer Dialog box, so
                // size and padding settings affect only the card.
                Card(
                    modifier = modifier,
                    shape = AppShapes.card,
                    colors = CardDefaults.cardColors(containerColor = AppColors.bgCard),
                    content = content,
                )
            }
        }
    }
}

/**
 * 根据滚动方向返回 FAB 是否展开：向下滚动时收起（`false`），向上滚动时展开（`true`）。
 */
@Composable
fun rememberFabExpanded(scrollState: ScrollState): Boolean {
    // Starts expanded, so the FAB shows before any scrolling happens.
    var expanded by remember { mutableStateOf(true) }
    // Keyed on scrollState, so a new state object restarts collection with a fresh baseline.
    LaunchedEffect(scrollState) {
        // The baseline is the current value. The first emission equals it and leaves `expanded`
        // unchanged. For example, 100→140 collapses the FAB, then 140→120 expands it.
        var previous = scrollState.value
        snapshotFlow { scrollState.value }.collect { current ->
            when {
                current > previous -> expanded = false
                current < previous -> expanded = true
                // 相等时保持不变
            }
            previous = current
        }
    }
    return expanded
}

/**
 * Same result for lazy lists, computed from the first visible item's index and its pixel offset.
 */
@Composable
fun rememberFabExpanded(listState: LazyListState): Boolean {
    var expanded by remember { mutableStateOf(true) }
    LaunchedEffect(listState) {
        var prevIndex = listState.firstVisibleItemIndex
        var prevOffset = listState.firstVisibleItemScrollOffset
        // snapshotFlow emits only when the pair changes. The index is compared first, and the
        // offset decides only within the same item. So (3, 200)→(4, 10) collapses even though the
        // offset fell, and (4, 10)→(4, 5) expands.
        snapshotFlow { listState.firstVisibleItemIndex to listState.firstVisibleItemScrollOffset }.collect { (idx, off) ->
            when {
                idx > prevIndex -> expanded = false
                idx < prevIndex -> expanded = true
                off > prevOffset -> expanded = false
                off < prevOffset -> expanded = true
            }
            prevIndex = idx
            prevOffset = off
        }
    }
    return expanded
}

/**
 * 随 [expanded] 显隐的 Xs 风格 FAB：纵向滑入/滑出 + 淡入淡出 + 缩放，按下时轻微缩放。
 */
@Composable
fun XsCollapsibleFab(
    expanded: Boolean,
    onClick: () -> Unit,
    icon: ImageVector,
    modifier: Modifier = Modifier,
    contentDescription: String? = null,
) {
    // Enter slides up from one full own height below (offset `it`), fades from 0 and scales from
    // 0.88. Exit reverses all three.
    AnimatedVisibility(
        visible = expanded,
        modifier = modifier,
        enter = slideInVertically(initialOffsetY = { it }) +
            fadeIn(initialAlpha = 0f) +
            scaleIn(initialScale = 0.88f),
        exit = slideOutVertically(targetOffsetY = { it }) +
            fadeOut(targetAlpha = 0f) +
            scaleOut(targetScale = 0.88f),
    ) {
        // This state lives inside the AnimatedVisibility content, so it is discarded once the exit
        // finishes and is created fresh on the next show.
        val interactionSource = remember { MutableInteractionSource() }
        val pressed by interactionSource.collectIsPressedAsState()
        val scale by animateFloatAsState(
            targetValue = if (pressed) 0.94f else 1f,
            animationSpec = AppMotion.springPress,
            label = "xsFabScale",
        )
        // The press scale of 0.94 sits in graphicsLayer, so AnimatedVisibility's layout is
        // unaffected while the button shrinks.
        FloatingActionButton(
            onClick = onClick,
            containerColor = AppColors.brandFillSoft,
            contentColor = AppColors.onBrandFill,
            interactionSource = interactionSource,
            modifier = Modifier.graphicsLayer { scaleX = scale; scaleY = scale },
        ) {
            Icon(icon, contentDescription = contentDescription)
        }
    }
}

/**
 * Extended variant with a text label. It has the same enter and exit transitions and a slightly
 * gentler 0.95 press scale.
 */
@Composable
fun XsCollapsibleExtendedFab(
    expanded: Boolean,
    onClick: () -> Unit,
    icon: ImageVector,
    label: String,
    modifier: Modifier = Modifier,
    contentDescription: String? = null,
) {
    AnimatedVisibility(
        visible = expanded,
        modifier = modifier,
        enter = slideInVertically(initialOffsetY = { it }) +
            fadeIn(initialAlpha = 0f) +
            scaleIn(initialScale = 0.88f),
        exit = slideOutVertically(targetOffsetY = { it }) +
            fadeOut(targetAlpha = 0f) +
            scaleOut(targetScale = 0.88f),
    ) {
        val interactionSource = remember { MutableInteractionSource() }
        val pressed by interactionSource.collectIsPressedAsState()
        val scale by animateFloatAsState(
            targetValue = if (pressed) 0.95f else 1f,
            animationSpec = AppMotion.springPress,
            label = "xsExtendedFabScale",
        )
        // Label and icon share the FAB content colour. `contentDescription` applies to the icon
        // only.
        ExtendedFloatingActionButton(
            text = { androidx.compose.material3.Text(label) },
            icon = { Icon(icon, contentDescription = contentDescription) },
            onClick = onClick,
            containerColor = AppColors.brandFillSoft,
            contentColor = AppColors.onBrandFill,
            interactionSource = interactionSource,
            modifier = Modifier.graphicsLayer { scaleX = scale; scaleY = scale },
        )
    }
}

/**
 * Xs 风格下拉刷新包装：内部使用 `PullToRefreshBox`，并填满父布局。
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun XsPullToRefresh(
    refreshing: Boolean,
    onRefresh: () -> Unit,
    modifier: Modifier = Modifier,
    content: @Composable BoxScope.() -> Unit,
) {
    // fillMaxSize is chained after the caller's modifier, so the box always fills its parent. The
    // indicator stays while `refreshing` is true, so the caller must set it back to false when the
    // work in onRefresh ends.
    PullToRefreshBox(
        isRefreshing = refreshing,
        onRefresh = onRefresh,
        modifier = modifier.fillMaxSize(),
        content = content,
    )
}
