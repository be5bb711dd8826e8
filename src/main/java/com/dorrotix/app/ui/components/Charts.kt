/*
 * Draws the trend charts and the mood strip used in the UI with Compose. The line and bar charts
 * first drop null values to find the value range, and show a blank placeholder box when no values
 * remain. Otherwise they paint a white rounded Canvas with three guide lines and the series on
 * top. Below the canvas they add a label row with the first label, the max·min range and the last
 * label. In the line chart both series share one padded lo..span scale, so they line up
 * vertically.
 */
package com.dorrotix.app.ui.components

import androidx.compose.foundation.Canvas
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.CornerRadius
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Path
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.text.TextMeasurer
import androidx.compose.ui.text.rememberTextMeasurer
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.dorrotix.app.ui.theme.AppColors

/**
 * 折线趋势图。缺失的点会被跳过，
 * 可选第二条线。
 */
@Composable
fun TrendLineChart(
    points: List<ChartPoint>,
    color: Color,
    modifier: Modifier = Modifier,
    secondPoints: List<ChartPoint>? = null,
    secondColor: Color? = null,
    unit: String = "",
    height: Int = 148,
) {
    val tm = rememberTextMeasurer()
    // Both series' non-null values are pooled so the vertical scale covers both lines.
    val all = points.mapNotNull { it.value } + (secondPoints?.mapNotNull { it.value } ?: emptyList())
    if (all.isEmpty()) {
        EmptyChart(unit, modifier, height); return
    }
    val maxV = all.max(); val minV = all.min()
    // Adds 12% headroom above and below. For values 60..80 the range is 20, so pad is 2.4. When
    // all values are equal, say 50, the range is 0, so pad is (50*0.1+1)*0.12 = 0.72, which keeps
    // a flat line off the edges.
    val pad = (if (maxV - minV > 0.01f) maxV - minV else maxV * 0.1f + 1f) * 0.12f
    // lo is clamped at 0. For min 1 and pad 2.4, lo becomes 0 rather than -1.4.
    val hi = maxV + pad; val lo = (minV - pad).coerceAtLeast(0f)
    // A near-zero span falls back to 1, which keeps the division in drawSeries finite.
    val span = (hi - lo).takeIf { it > 0.01f } ?: 1f

    Column(modifier = modifier) {
        Canvas(
            modifier = Modifier
                .fillMaxWidth()
                .height(height.dp)
                .background(Color.White, RoundedCornerShape(16.dp))
                .padding(horizontal = 14.dp, vertical = 12.dp),
        ) {
            val w = size.width; val h = size.height
            // The same leftPad of 6 is passed to guides and series so lines and dots start at the
            // same x.
            drawGuides(this, w, h, 6f)
            drawSeries(w, 6f, this, h, lo, span, points, color, 2.4f)
            if (secondPoints != null) {
                // Without secondColor the second line uses the main color at 45% alpha, with a
                // thinner stroke.
                drawSeries(w, 6f, this, h, lo, span, secondPoints, secondColor ?: color.copy(alpha = 0.45f), 2f)
            }
        }
        Spacer(Modifier.height(6.dp))
        // Labels come from the first series only. The range text shows the unpadded combined max
        // and min, not hi/lo.
        ChartAxisLabels(points, maxV, minV, unit, tm)
    }
}

/** 柱状图。 */
@Composable
fun TrendBarChart(
    points: List<ChartPoint>,
    color: Color,
    modifier: Modifier = Modifier,
    unit: String = "",
    height: Int = 136,
) {
    val tm = rememberTextMeasurer()
    val vals = points.mapNotNull { it.value }
    if (vals.isEmpty()) { EmptyChart(unit, modifier, height); return }
    val maxV = vals.max()

    Column(modifier = modifier) {
        Canvas(
            modifier = Modifier
                .fillMaxWidth()
                .height(height.dp)
                .background(Color.White, RoundedCornerShape(16.dp))
                .padding(horizontal = 14.dp, vertical = 12.dp),
        ) {
            val w = size.width; val h = size.height
            drawGuides(this, w, h, 0f)
            // Slots count every point, including nulls, so a missing value leaves an empty slot.
            // With w=300 and 10 points, step is 30 and barW is 13.8.
            val step = w / points.size
            val barW = (step * 0.46f).coerceAtLeast(3f)
            points.forEachIndexed { i, p ->
                val v = p.value ?: return@forEachIndexed
                // Zero and negative values draw nothing. If maxV ≤ 0, every bar is skipped.
                if (v <= 0f) return@forEachIndexed
                // Bars grow from the bottom edge in proportion to maxV, so the baseline is 0
                // rather than the minimum.
                val bh = (v / maxV) * h
                drawRoundRect(
                    color = color.copy(alpha = 0.85f),
                    topLeft = Offset(i * step + (step - barW) / 2f, h - bh),
                    size = Size(barW, bh),
                    cornerRadius = CornerRadius(barW / 2, barW / 2),
                )
            }
        }
        Spacer(Modifier.height(6.dp))
        ChartAxisLabels(points, maxV, vals.min(), unit, tm)
    }
}

/** 心情条：按 1~5 着色的细条。 */
@Composable
fun MoodStrip(
    values: List<Pair<String, Int>>, // label -> 1..5 (0 = 无)
    modifier: Modifier = Modifier,
) {
    val colors = listOf(
        Color(0xFFEFE5D6), Color(0xFFF6DCC8), Color(0xFFEFC6A4),
        Color(0xFFE3A87A), Color(0xFFCE8455)
    )
    Row(modifier = modifier, horizontalArrangement = Arrangement.spacedBy(4.dp), verticalAlignment = Alignment.Top) {
        for ((_, v) in values) {
            // A value of 1..5 picks color index 0..4, and values above 5 clamp to the darkest
            // color. A value of 0 or less gets the light placeholder color, and the label is
            // ignored.
            val c = if (v > 0) colors[(v - 1).coerceIn(0, 4)] else null
            Box(
                modifier = Modifier
                    .weight(1f)
                    .height(34.dp)
                    .background(c ?: Color(0xFFF3ECE2), RoundedCornerShape(8.dp)),
            )
        }
    }
}

@Composable
private fun EmptyChart(unit: String, modifier: Modifier, height: Int) {
    Box(
        modifier = modifier
            .fillMaxWidth()
            .height(height.dp)
            .background(Color.White, RoundedCornerShape(16.dp)),
        contentAlignment = Alignment.Center,
    ) {
        // The longer hint appears only when a unit was supplied.
        Text(
            if (unit.isNotBlank()) "还没有记录 · 记一次就能看到走势" else "还没有记录",
            color = AppColors.textTertiary,
            fontSize = 15.sp,
        )
    }
}

@Composable
private fun ChartAxisLabels(
    points: List<ChartPoint>, maxV: Float, minV: Float,
    unit: String, tm: TextMeasurer,
) {
    Row(modifier = Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.SpaceBetween, verticalAlignment = Alignment.CenterVertically) {
        Text(points.firstOrNull()?.label ?: "", color = AppColors.textTertiary, fontSize = 13.5.sp)
        Text(
            "${fmt(maxV)}${if (unit.isBlank()) "" else " $unit"} · ${fmt(minV)}",
            color = AppColors.textSecondary,
            fontSize = 13.5.sp,
            fontWeight = FontWeight.W600,
        )
        Text(points.lastOrNull()?.label ?: "", color = AppColors.textTertiary, fontSize = 13.5.sp)
    }
}

/**
 * Whole numbers print without decimals, for example 72.0 becomes "72" and 72.46 becomes "72.5".
 */
private fun fmt(v: Float): String = if (v % 1f == 0f) v.toInt().toString() else "%.1f".format(v)

// 网格参考线
private fun drawGuides(scope: androidx.compose.ui.graphics.drawscope.DrawScope, w: Float, h: Float, leftPad: Float) {
    val col = Color(0xFFF0E7DA)
    // Canvas y grows downward, so the lines sit at the top, the middle and the bottom.
    for (r in listOf(0f, h / 2f, h)) {
        scope.drawLine(col, Offset(leftPad, r), Offset(w, r), strokeWidth = 1f)
    }
}

// 画一条折线（跳过缺失点）
private fun DrawScope.drawSeries(
    w: Float, leftPad: Float, scope: DrawScope, h: Float,
    lo: Float, span: Float,
    pts: List<ChartPoint>, color: Color, width: Float,
) {
    val sw = pts.size
    if (sw == 0) return
    // With 4 points, w=300 and leftPad 6, step is 98, giving x = 6, 104, 202, 300. A single point
    // sits at x=leftPad.
    val step = if (sw > 1) (w - leftPad) / (sw - 1) else w
    var began = false
    val path = Path()
    pts.forEachIndexed { i, p ->
        val v = p.value ?: return@forEachIndexed
        val x = leftPad + i * step
        // Inverts y: v=lo maps to h (bottom) and v=lo+span maps to 0 (top).
        val y = h - ((v - lo) / span) * h
        // The first non-null point starts the path. Later points use lineTo, so a null point is
        // bridged by a straight segment between its neighbours.
        if (!began) { path.moveTo(x, y); began = true } else path.lineTo(x, y)
        scope.drawCircle(color, radius = 3.2f, center = Offset(x, y))
    }
    // Dots are drawn for every value, so a lone point shows as a dot even though its path has no
    // visible segment.
    if (began) scope.drawPath(path, color, style = Stroke(width = width, cap = StrokeCap.Round))
}
