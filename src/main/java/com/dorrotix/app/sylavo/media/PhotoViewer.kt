/*
 * Shows a full-screen image viewer that grows out of a tapped thumbnail's screen bounds and
 * shrinks back into them when closed. One Animatable progress value from 0 to 1 interpolates the
 * container rectangle, the corner radius and the backdrop alpha. The pager, the top bar and the
 * bottom caption appear only once progress is effectively 1. Closing only sets a flag; an effect
 * keyed on that flag runs the reverse animation and then calls onClose. Each page is a
 * ZoomableImage, which keeps its own scale and pan state and limits panning through clampOffset.
 */
package com.dorrotix.app.sylavo.media

import android.graphics.Bitmap
import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.FastOutSlowInEasing
import androidx.compose.animation.core.tween
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.gestures.awaitEachGesture
import androidx.compose.foundation.gestures.awaitFirstDown
import androidx.compose.foundation.gestures.calculatePan
import androidx.compose.foundation.gestures.calculateZoom
import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.pager.HorizontalPager
import androidx.compose.foundation.pager.rememberPagerState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.produceState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

/**
 * 全屏图片查看器：从点击位置的缩略图展开到全屏，关闭时再收回去。
 * 支持左右滑动切换 / 双指缩放 / 双击放大 / 拖动。
 *
 * Props:
 * - items:          可预览的资产
 * - startIndex:     从哪张开始看
 * - origin:         点击那张缩略图在屏幕上的 bounds（用于展开/收起动画）
 * - onClose:        收起动画结束后的回调
 * - onOpenEvent:    点“去看看”时以当前资产 id 回调
 */
@Composable
fun PhotoViewer(
    items: List<MediaAsset>,
    startIndex: Int,
    origin: androidx.compose.ui.geometry.Rect?,
    onClose: () -> Unit,
    onOpenEvent: (String) -> Unit = {},
) {
    // An empty list returns before anything else because coerceIn(0, items.size - 1) below would
    // get the empty range 0..-1 and throw.
    if (items.isEmpty()) return
    val density = LocalDensity.current

    // 展开进度：0 = 在原位缩略图尺寸，1 = 占满全屏。关闭时反向。
    val progress = remember { Animatable(if (origin == null) 1f else 0f) }
    // This is the single close trigger; the LaunchedEffect keyed on it turns the change into the
    // collapse animation.
    val closing = remember { mutableStateOf(false) }
    // An out-of-range startIndex is clamped, so 7 with 3 items opens page 2 and -1 opens page 0.
    val pager = rememberPagerState(initialPage = startIndex.coerceIn(0, items.size - 1), pageCount = { items.size })

    // Keyed on Unit, this runs once when the viewer enters composition and plays the expand
    // animation.
    LaunchedEffect(Unit) {
        // 打开时从 0 展开到 1（只在有 origin 时有动画；没 origin 直接全屏）
        if (origin != null) progress.animateTo(1f, tween(260, easing = FastOutSlowInEasing))
    }
    // This restarts whenever closing changes, and onClose runs only after the 200 ms collapse
    // finishes, so the caller never removes the viewer mid-animation.
    LaunchedEffect(closing.value) {
        if (closing.value) {
            progress.animateTo(0f, tween(200, easing = FastOutSlowInEasing))
            onClose()
        }
    }
    val ctx = LocalContext.current
    // The screen size is in raw pixels, the same units as origin, so both can be interpolated
    // together.
    val screenW = ctx.resources.displayMetrics.widthPixels.toFloat()
    val screenH = ctx.resources.displayMetrics.heightPixels.toFloat()
    // The remembered lambda only ever moves closing from false to true, so repeated taps cannot
    // restart the collapse.
    val doClose = remember { { if (!closing.value) closing.value = true } }

    val p = progress.value
    // Without an origin the start rectangle equals the screen, so every interpolation below gives
    // the full screen at any progress.
    val originRect = origin ?: Rect(0f, 0f, screenW, screenH)
    // Each edge moves linearly from the origin edge to the screen edge: left 100 at p = 0.5 gives
    // 50, and right 300 with screenW 1080 gives 300 + 780 * 0.5 = 690.
    val l = originRect.left + (0f - originRect.left) * p
    val t = originRect.top + (0f - originRect.top) * p
    val r = originRect.right + (screenW - originRect.right) * p
    val b = originRect.bottom + (screenH - originRect.bottom) * p

    // The pixel size becomes dp because Modifier.size takes Dp.
    val width = with(density) { (r - l).toDp() }
    val height = with(density) { (b - t).toDp() }
    // The corner radius shrinks from 14 dp at p = 0 to 7 at p = 0.5 and to 0 when fully open.
    val corner = (14f * (1f - p)).coerceAtLeast(0f)

    Box(
        Modifier
            .fillMaxSize()
            .background(Color.Black.copy(alpha = 0.92f * p.coerceIn(0f, 1f)))
            .clickable { doClose() },
    ) {
        // 动画中的矩形容器：展开时随 (left,top) 平移 + 尺寸变化，clip 圆角淡出
        Box(
            modifier = Modifier
                .offset { IntOffset(l.toInt(), t.toInt()) }
                .size(width = width, height = height)
                .clip(RoundedCornerShape(corner.dp)),
            contentAlignment = Alignment.TopStart,
        ) {
            // Progress at or above 0.999 counts as fully open; below that only the current page is
            // drawn, so swiping is possible only when not animating.
            if (p >= 0.999f) {
                // 完全展开后才显示 Pager（支持滑动切图）
                HorizontalPager(
                    state = pager,
                    modifier = Modifier
                        .fillMaxSize()
                        .background(Color.Black),
                    pageSpacing = 8.dp,
                ) { idx ->
                    ZoomableImage(items[idx].uri)
                }
            } else {
                // 动画过程中只显示当前这一张
                ZoomableImage(items.getOrNull(pager.currentPage)?.uri ?: items.first().uri)
            }
        }

        // 顶/底 UI（仅完全展开后显示）
        if (p >= 0.999f) {
            // getOrNull falls back to the first item if currentPage is outside the list.
            val current = items.getOrNull(pager.currentPage) ?: items.first()
            Row(
                Modifier
                    .fillMaxWidth()
                    .statusBarsPadding()
                    .padding(horizontal = 16.dp, vertical = 10.dp),
                verticalAlignment = Alignment.CenterVertically,
                horizontalArrangement = Arrangement.Start,
            ) {
                // This calls the same guarded doClose as a backdrop tap.
                Text(
                    text = "关闭",
                    color = Color.White,
                    fontSize = 16.sp,
                    fontWeight = FontWeight.SemiBold,
                    modifier = Modifier
                        .clickable { doClose() }
                        .padding(8.dp),
                )
                // Equal-weight spacers on both sides keep the date label centred between the two
                // actions.
                Spacer(Modifier.weight(1f))
                Text(
                    text = dayLabel(current.occurredAt),
                    color = Color(0xCCFFFFFF),
                    fontSize = 13.sp,
                )
                Spacer(Modifier.weight(1f))
                // The lambda is keyed on current, so after a swipe it reports the page now shown;
                // it sends that id first and then starts the collapse.
                val onGo = remember(onOpenEvent, current) {
                    { onOpenEvent(current.id); doClose() }
                }
                Text(
                    text = "去看看",
                    color = Color(0xFFE8B96A),
                    fontSize = 14.sp,
                    modifier = Modifier
                        .clickable { onGo() }
                        .padding(8.dp),
                )
            }

            // 底部：标题 + 当前页码
            Column(
                Modifier
                    .align(Alignment.BottomCenter)
                    .padding(bottom = 34.dp),
                horizontalAlignment = Alignment.CenterHorizontally,
            ) {
                // A blank title is skipped, leaving only the page counter.
                if (current.title.isNotBlank()) {
                    Text(
                        text = current.title,
                        color = Color.White,
                        fontSize = 15.sp,
                    )
                }
                // pager.currentPage is zero-based, so page 0 of 5 reads "1 / 5".
                Text(
                    text = "${pager.currentPage + 1} / ${items.size}",
                    color = Color(0x99FFFFFF),
                    fontSize = 12.sp,
                )
            }
        }
    }
}

/**
 * produceState starts at null and restarts when uri changes, and scale and offset are remembered
 * per uri, so a recycled pager page never keeps another image's zoom.
 */
@Composable
fun ZoomableImage(uri: String) {
    // 以 1600px 加载大图
    val ctx = LocalContext.current
    val bmp = produceState<Bitmap?>(null, uri) { value = MediaThumbs.load(ctx, uri, 1600) }
    val scale = remember(uri) { mutableStateOf(1f) }
    val offset = remember(uri) { mutableStateOf(Offset.Zero) }

    Box(Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
        val image = bmp.value
        if (image != null) {
            Image(
                bitmap = image.asImageBitmap(),
                contentDescription = null,
                modifier = Modifier
                    .fillMaxSize()
                    .graphicsLayer(scaleX = scale.value, scaleY = scale.value, translationX = offset.value.x, translationY = offset.value.y)
                    .pointerInput(uri) {
                        // The scale is multiplied by the pinch factor and held to 1..5, so 4 × 1.5
                        // becomes 5; at or near 1 the pan resets to centre, and otherwise it is
                        // added and then clamped. A gesture is taken only while two fingers are
                        // down or, past the touch slop, while zoomed in, so a one-finger drag on an
                        // unzoomed photo is left to the pager.
                        awaitEachGesture {
                            awaitFirstDown(requireUnconsumed = false)
                            var moved = 0f
                            do {
                                val event = awaitPointerEvent()
                                val pan = event.calculatePan()
                                val zoom = event.calculateZoom()
                                moved += pan.getDistance()
                                if (event.changes.size > 1 || (scale.value > 1.01f && moved > viewConfiguration.touchSlop)) {
                                    scale.value = (scale.value * zoom).coerceIn(1f, 5f)
                                    offset.value = if (scale.value <= 1.01f) Offset.Zero else offset.value + pan
                                    clampOffset(scale, offset)
                                    event.changes.forEach { it.consume() }
                                }
                            } while (event.changes.any { it.pressed })
                        }
                    }
                    .pointerInput(uri) {
                        // A double tap toggles between 1 and 2.5: any scale above 1.5 returns to 1
                        // with the pan reset, and a lower one jumps to 2.5 with the current pan
                        // clamped.
                        detectTapGestures(
                            onDoubleTap = {
                                scale.value = if (scale.value > 1.5f) 1f else 2.5f
                                if (scale.value == 1f) offset.value = Offset.Zero else clampOffset(scale, offset)
                            },
                        )
                    },
                contentScale = ContentScale.Fit,
            )
        } else {
            // This placeholder stays as long as the bitmap value is null.
            Box(Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
                Text("加载中…", color = Color(0x99FFFFFF), fontSize = 14.sp)
            }
        }
    }
}

// 按放大倍数限制平移范围
private fun clampOffset(scale: MutableState<Float>, offset: MutableState<Offset>) {
    // The allowed pan grows 600 px per unit of zoom on each axis: scale 2.5 allows ±900, and scale
    // 1 allows none.
    val limit = (scale.value - 1f).coerceAtLeast(0f) * 600f
    offset.value = Offset(
        x = offset.value.x.coerceIn(-limit, limit),
        y = offset.value.y.coerceIn(-limit, limit),
    )
}
