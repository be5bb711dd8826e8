/*
 * Loads one drawable resource into a process-wide ImageBitmap off the main thread and shows it
 * either as a static badge or as an animated logo mark. Each loader has its own volatile cache,
 * filled on Dispatchers.IO through produceState, so once a decode succeeds it is not repeated for
 * that cache. XiaoshunLogoMark puts three Animatables on the image: alpha fades and scales it in,
 * breath pulses its scale, and sweep moves a diagonal highlight band across it. The sweep plays
 * once after the fade, or repeats forever when sweepPeriodMs is given, and only then does the
 * pulse run.
 */
package com.dorrotix.app.ui.components

import android.content.Context
import android.graphics.BitmapFactory
import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.FastOutSlowInEasing
import androidx.compose.animation.core.LinearEasing
import androidx.compose.animation.core.tween
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.size
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.produceState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.drawWithContent
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.BlendMode
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.FilterQuality
import androidx.compose.ui.graphics.ImageBitmap
import androidx.compose.ui.graphics.TileMode
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.Dp
import com.dorrotix.app.R
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.withContext

/**
 * Volatile because the cache is written from the IO dispatcher and read from the main thread.
 */
@Volatile
private var logoCache: ImageBitmap? = null

fun loadSplashLogo(context: Context): ImageBitmap? {
    logoCache?.let { return it }
    // Any exception during decoding or conversion becomes null, and a null result is not cached,
    // so the next call tries again.
    val bitmap = runCatching {
        BitmapFactory.decodeResource(context.resources, R.drawable.ic_xiaoshun_mark).asImageBitmap()
    }.getOrNull()
    if (bitmap != null) logoCache = bitmap
    return bitmap
}

@Volatile
private var badgeCache: ImageBitmap? = null

private fun loadBadge(context: Context): ImageBitmap? {
    badgeCache?.let { return it }
    val bitmap = runCatching {
        BitmapFactory.decodeResource(context.resources, R.drawable.ic_xiaoshun_mark)
            .asImageBitmap()
    }.getOrNull()
    if (bitmap != null) badgeCache = bitmap
    return bitmap
}

@Composable
fun BrandLogoBadge(
    size: Dp,
    modifier: Modifier = Modifier,
) {
    val context = LocalContext.current
    // The cached bitmap is the initial value, so once it is loaded, later badges draw on their
    // first frame instead of starting empty. The constant key means the producer runs once per
    // entry into composition.
    val badge by produceState<ImageBitmap?>(badgeCache, 1) {
        value = withContext(Dispatchers.IO) { loadBadge(context) }
    }
    Box(
        modifier = modifier.size(size),
        contentAlignment = Alignment.Center,
    ) {
        val image = badge
        // Until the bitmap is ready the box stays empty but still takes its full size.
        if (image != null) {
            Image(
                bitmap = image,
                contentDescription = "小顺 logo",
                modifier = Modifier.fillMaxSize(),
                contentScale = ContentScale.Fit,
                filterQuality = FilterQuality.High,
            )
        }
    }
}

@Composable
fun rememberXiaoshunLogo(): ImageBitmap? {
    val context = LocalContext.current
    // Starts null on every entry into composition, even when the cache is already filled, and
    // takes the bitmap once the IO load returns.
    val logo by produceState<ImageBitmap?>(initialValue = null) {
        value = withContext(Dispatchers.IO) { loadSplashLogo(context) }
    }
    return logo
}

@Composable
fun XiaoshunLogoMark(
    size: Dp,
    modifier: Modifier = Modifier,
    animate: Boolean = true,
    sweepPeriodMs: Long? = null,
) {
    val logo = rememberXiaoshunLogo()
    // Without animation, alpha starts at 1 so the logo appears at once. Sweep starts at -0.45, the
    // position at which no highlight is drawn.
    val alpha = remember { Animatable(if (animate) 0f else 1f) }
    val sweep = remember { Animatable(-0.45f) }
    val breath = remember { Animatable(1f) }

    // Gentle pulsing only while a periodic sweep is requested.
    LaunchedEffect(sweepPeriodMs) {
        if (sweepPeriodMs == null) return@LaunchedEffect
        // One cycle is 320 ms up to 1.035 and 320 ms back to 1. It repeats until sweepPeriodMs
        // changes or the mark leaves composition, either of which cancels the effect.
        breath.animateTo(
            1.035f,
            animationSpec = tween(durationMillis = 320, easing = FastOutSlowInEasing),
        )
        while (true) {
            breath.animateTo(
                1f,
                animationSpec = tween(durationMillis = 320, easing = FastOutSlowInEasing),
            )
            breath.animateTo(
                1.035f,
                animationSpec = tween(durationMillis = 320, easing = FastOutSlowInEasing),
            )
        }
    }

    // Keyed on logo so the fade restarts when the bitmap arrives. Before that, alpha is left
    // where it is and nothing is drawn.
    LaunchedEffect(logo, animate, sweepPeriodMs) {
        if (!animate) {
            alpha.snapTo(1f)
            return@LaunchedEffect
        }
        if (logo == null) return@LaunchedEffect
        alpha.animateTo(
            1f,
            animationSpec = tween(durationMillis = 320, easing = FastOutSlowInEasing),
        )
        if (sweepPeriodMs == null) {
            // Single pass: after a 240 ms delay the band crosses in 320 ms and then rests at 1.45.
            sweep.animateTo(1.45f, animationSpec = tween(durationMillis = 320, delayMillis = 240, easing = LinearEasing))
            return@LaunchedEffect
        }
        sweep.snapTo(-0.45f)
        // Each cycle is 320 ms of travel plus the period, so a period of 2000 ms gives a sweep
        // every 2320 ms. Snapping back to -0.45 hides the band between passes.
        while (true) {
            sweep.animateTo(1.45f, animationSpec = tween(durationMillis = 320, easing = LinearEasing))
            delay(sweepPeriodMs)
            sweep.snapTo(-0.45f)
        }
    }

    Box(
        modifier = modifier.size(size),
        contentAlignment = Alignment.Center,
    ) {
        if (logo != null) {
            // Read during composition, so every sweep frame recomposes and rebuilds the draw
            // lambda with the new position. Alpha and breath are read inside graphicsLayer, so
            // their changes only update the layer.
            val sweepPos = sweep.value
            Image(
                bitmap = logo,
                contentDescription = "小顺 logo",
                modifier = Modifier
                    .fillMaxSize()
                    .graphicsLayer {
                        this.alpha = alpha.value
                        // Scale grows with alpha from 0.92 to 1.0. With breath at 1.035, a fully
                        // faded-in logo reaches 1.035.
                        val appear = 0.92f + alpha.value * 0.08f
                        scaleX = appear * breath.value
                        scaleY = appear * breath.value
                    }
                    .drawWithContent {
                        drawContent()
                        // Diagonal white highlight band drawn over the logo's opaque pixels.
                        if (sweepPos > -0.45f) {
                            val w = this.size.width
                            val h = this.size.height
                            // Positions are fractions of width. At sweepPos 0.5 on a 100 px wide
                            // image, x is 50 and the gradient runs from (10, 0) to (90, h), so the
                            // band leans from top left to bottom right.
                            val x = sweepPos * w
                            val bandWidth = w * 0.4f
                            // Clamp extends the transparent end colours past start and end, so
                            // only the strip between them is tinted.
                            val highlight = Brush.linearGradient(
                                colors = listOf(
                                    Color.Transparent,
                                    Color.White.copy(alpha = 0f),
                                    Color.White.copy(alpha = 0.55f),
                                    Color.White.copy(alpha = 0.9f),
                                    Color.White.copy(alpha = 0.55f),
                                    Color.White.copy(alpha = 0f),
                                    Color.Transparent,
                                ),
                                start = Offset(x - bandWidth, 0f),
                                end = Offset(x + bandWidth, h),
                                tileMode = TileMode.Clamp,
                            )
                            drawRect(
                                brush = highlight,
                                blendMode = BlendMode.SrcAtop,
                            )
                        }
                    },
                contentScale = ContentScale.Fit,
                filterQuality = FilterQuality.High,
            )
        } else {
            Spacer(Modifier.fillMaxSize())
        }
    }
}
