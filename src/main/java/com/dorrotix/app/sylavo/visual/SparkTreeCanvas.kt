/*
 * Draws a timeline as a glowing tree on a Compose Canvas: the composable hands its DrawScope to
 * drawSparkTree, which paints in layers from back to front (halo, trunk, strands with twigs, then
 * node beacons and labels). The trunk helpers map a parameter t, from 0 at the bottom to 1 at the
 * top, into a height, a centre x and a half-width. The outline, the midrib, the surface streaks
 * and the strand roots all use these helpers, so every layer lines up. A seeded Random is consumed
 * in a fixed order, so the same canvas size always yields the same tree. Nodes are then hung on
 * strand tips, at most one node per tip.
 */
package com.dorrotix.app.sylavo.visual

import androidx.compose.foundation.Canvas
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Path
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.text.TextMeasurer
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.drawText
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.rememberTextMeasurer
import androidx.compose.ui.unit.sp
import kotlin.math.cos
import kotlin.math.pow
import kotlin.math.sin
import kotlin.random.Random

private val GOLD = Color(0xFFE9C58D)
private val VIOLET = Color(0xFFB48CE6)
private val BLUE = Color(0xFF7FA8F0)

/** 用时间线数据渲染一棵星火树：树干 + 螺旋生长生命线 + 节点灯塔 + 标签 */
@Composable
fun SparkTreeCanvas(
    nodes: List<TreeNode>,
    modifier: Modifier = Modifier,
    showLabels: Boolean = true
) {
    // Keeps one measurer across recompositions; it is used only inside the draw lambda, for node
    // labels and the empty-state message.
    val measurer = rememberTextMeasurer()
    Canvas(modifier = modifier) {
        drawSparkTree(this, nodes, measurer, showLabels)
    }
}

/**
 * 把时间线渲染成一棵星火树。分层构图：
 *  1. 光晕 + 树干形态 → 2. 树干中脉与细纹 →
 *  3. 生命线 + 短枝 → 4. 时间节点（带标签，画在最上层）。
 */
private fun drawSparkTree(
    ds: DrawScope,
    nodes: List<TreeNode>,
    measurer: TextMeasurer,
    showLabels: Boolean
) {
    val w = ds.size.width
    val h = ds.size.height
    val baseX = w * 0.5f
    val bottomY = h * 0.94f
    val topY = h * 0.10f
    // The fixed seed makes the layout repeat on every redraw. Every rng call below advances one
    // shared sequence, so adding, removing or reordering a call shifts every later streak and
    // strand.
    val rng = Random(20261122)

    // 1) 把整棵树封在一圈柔和光晕里，从周围暖场里"生长"出来
    ds.drawCircle(
        brush = Brush.radialGradient(
            0f to Color(0x30FFF6E0),
            0.5f to Color(0x12FFE9C0),
            1f to Color(0x00FFE9C0),
            center = Offset(baseX, h * 0.66f),
            radius = w * 0.6f
        ),
        radius = w * 0.6f,
        center = Offset(baseX, h * 0.66f)
    )

    // 2) 树干：外层柔光 + 主体渐变（画在枝丛之下）
    ds.drawPath(
        trunkPath(36, baseX, w, bottomY, topY, 2.6f),
        brush = Brush.verticalGradient(
            0f to Color(0x1AFFE9C0),
            0.5f to Color(0x2EFFF8EA),
            1f to Color(0x12FFE9C0),
            startY = bottomY, endY = topY
        )
    )
    // The same outline at expand 1.0 sits inside the 2.6× path drawn just before, so that wider,
    // fainter path reads as a halo around the body.
    ds.drawPath(
        trunkPath(36, baseX, w, bottomY, topY, 1.0f),
        brush = Brush.verticalGradient(
            0f to Color(0xE6E8C79A),
            0.42f to Color(0xF7FFF8EA),
            1f to Color(0xD9F6DFB4),
            startY = bottomY, endY = topY
        )
    )
    // 树干中脉
    ds.drawPath(
        Path().apply {
            moveTo(trunkX(baseX, w, 0f), yOf(bottomY, topY, 0f))
            for (i in 1..36) {
                val t = i / 36f
                lineTo(trunkX(baseX, w, t), yOf(bottomY, topY, t))
            }
        },
        color = Color(0x80FFFFFF),
        style = Stroke(w * 0.0015f, cap = StrokeCap.Round)
    )
    // 树干表面的细碎星纹
    repeat(20) { idx ->
        val side = if (idx % 2 == 0) -1f else 1f
        val pathPts = Path()
        for (i in 0..12) {
            val t = i / 12f
            // Streaks cover only the lower 55% of the trunk, because t from 0 to 1 is scaled to tt
            // from 0 to 0.55.
            val tt = t * 0.55f
            // Each point lands between 0.20 and 1.05 half-widths off the centreline on the
            // streak's side, plus a sine wobble of at most 0.2% of the width. rng is sampled per
            // point, so streaks jitter sideways.
            val x = trunkX(baseX, w, tt) +
                    trunkHalf(w, tt) * side * (0.20f + rng.nextFloat() * 0.85f) +
                    sin(t * 8f + idx) * w * 0.002f
            val y = yOf(bottomY, topY, tt)
            if (i == 0) pathPts.moveTo(x, y) else pathPts.lineTo(x, y)
        }
        ds.drawPath(
            pathPts,
            color = Color(0xFFFFF1D2).copy(alpha = 0.07f + rng.nextFloat() * 0.10f),
            style = Stroke(w * 0.0011f, cap = StrokeCap.Round)
        )
    }

    // 3) 生命线：先参数化预计算，末端留作节点锚点
    val strandCount = 48
    // With t = k/12 the 13 samples run from t = 0 to t = 1, so the last point is the strand tip.
    // The divisor 12 here, in the sample loop and in the twig anchors must change together.
    val samples = 13
    val strandPts = ArrayList<List<Offset>>(strandCount)
    val strandSide = ArrayList<Float>(strandCount)
    val strandWidth = ArrayList<Float>(strandCount)
    val strandColor = ArrayList<Color>(strandCount)

    repeat(strandCount) { i ->
        val u = 0.08f + 0.86f * rng.nextFloat().toDouble().pow(0.65).toFloat() // 沿树干的位置，略偏上
        val side = if (rng.nextFloat() < 0.5f) -1f else 1f
        // Reach is 0.16..0.30 of the width, scaled by 1.05 − 0.45u so higher strands are shorter.
        // At u = 0.94 the factor is about 0.63.
        val off = (0.16f + rng.nextFloat() * 0.14f) * w * (1.05f - 0.45f * u)
        // Converts a random angle of 18..52 degrees to radians.
        val theta = 0.017453292f * (18f + rng.nextFloat() * 34f) // 偏离垂线的角度（弧度）
        val phase = rng.nextFloat() * 6.28f

        val centerX = trunkX(baseX, w, u)
        val centerY = yOf(bottomY, topY, u)
        // Strands start on the trunk's edge on the chosen side, not at its centre.
        val p0x = centerX + side * trunkHalf(w, u)
        val pts = ArrayList<Offset>(samples)
        for (k in 0 until samples) {
            val t = k / 12f
            // Horizontal reach grows linearly with t, and the ripple is also multiplied by t, so
            // the root stays exactly at p0x.
            val x = p0x + side * off * sin(theta) * t +
                    side * off * 0.10f * sin(3.4f * t + phase) * t
            // The rise is linear in t plus a 0.18·off·t² lift, which bends the strand upward
            // toward its tip.
            val y = centerY - off * cos(theta) * t - off * 0.18f * t * t
            pts.add(Offset(x, y))
        }
        strandPts.add(pts)
        strandSide.add(side)
        // strandWidth stores the reach off, which later sets twig length, not stroke width.
        strandWidth.add(off)
        strandColor.add(
            when (i % 5) {
                0, 1, 2 -> GOLD
                3 -> VIOLET
                else -> BLUE
            }
        )
    }

    // 3a) 画生命线，再在线上生出短枝
    for (i in 0 until strandCount) {
        val pts = strandPts[i]
        val col = strandColor[i]
        val bpath = Path().apply {
            moveTo(pts.first().x, pts.first().y)
            for (p in pts.drop(1)) lineTo(p.x, p.y)
        }
        ds.drawPath(
            bpath,
            color = col.copy(alpha = 0.42f),
            style = Stroke(w * 0.0014f, cap = StrokeCap.Round)
        )
        val side = strandSide[i]
        val off = strandWidth[i]
        // 在线上选两个位置，生出既短又细的枝
        for (attach in listOf(0.5f, 0.75f)) {
            // attach × 12 gives sample indices 6 and 9 of the 13 points.
            val anchor = pts[(attach * 12).toInt()]
            // Each twig is 22% of the strand's reach; it leans outward by 0.85 of that and rises
            // along tt^0.75.
            val branchLen = off * 0.22f
            val branch = Path().apply {
                moveTo(anchor.x, anchor.y)
                for (k in 1..5) {
                    val tt = k / 5f
                    val x = anchor.x + side * branchLen * tt * 0.85f
                    val y = anchor.y - branchLen * tt.pow(0.75f)
                    lineTo(x, y)
                }
            }
            ds.drawPath(
                branch,
                color = col.copy(alpha = 0.16f),
                style = Stroke(w * 0.0009f, cap = StrokeCap.Round)
            )
        }
    }

    // 各生命线的末端
    val tips = strandPts.map { it.last() }

    // 4) 时间节点：每个节点落在一根生命线的末端，一线一个节点
    val label = HashSet<Int>()
    for (node in nodes) {
        val text = node.label
        // A node with a null or blank label gets no beacon at all, not just no text.
        if (text.isNullOrBlank() || tips.isEmpty()) continue
        // node.x and node.y are used as fractions of the canvas width and height.
        val tx = node.x * w
        val ty = node.y * h
        // 取离节点最近的一根螺旋线，一线只挂一个节点（避免叠在一起）
        var best = -1
        var bestD = Float.MAX_VALUE
        for (i in tips.indices) {
            if (i in label) continue
            // Squared distance is enough for choosing the nearest tip, so no square root is taken.
            val d = (tips[i].x - tx) * (tips[i].x - tx) +
                    (tips[i].y - ty) * (tips[i].y - ty)
            if (d < bestD) { bestD = d; best = i }
        }
        // Once all 48 tips are taken, any further nodes are dropped silently.
        if (best < 0) continue
        label.add(best)
        val anchor = tips[best]
        // 生长光点：金色辉光 + 亮核
        ds.drawCircle(
            brush = Brush.radialGradient(
                0f to GOLD.copy(alpha = 0.30f),
                0.5f to GOLD.copy(alpha = 0.12f),
                1f to GOLD.copy(alpha = 0f),
                center = anchor,
                radius = w * 0.04f
            ),
            radius = w * 0.04f,
            center = anchor
        )
        ds.drawCircle(Color(0xFFFFFDF6), w * 0.0045f, anchor)

        // 标签放在亮核靠外的一侧
        if (showLabels) {
            val layout = measurer.measure(
                text,
                TextStyle(color = Color(0xFFF2D9AE), fontSize = 15.sp, fontWeight = FontWeight.SemiBold)
            )
            // The label goes on the outer side. If the tip is left of the trunk centre, the text
            // ends 1.6% of the width before the tip; otherwise it starts 1.6% after it.
            val tx2 = if (anchor.x < baseX) anchor.x - layout.size.width - w * 0.016f else anchor.x + w * 0.016f
            // Shifting up by 0.55 of the text height puts the label's middle slightly above the
            // beacon.
            val ty2 = anchor.y - layout.size.height * 0.55f
            ds.drawText(layout, topLeft = Offset(tx2, ty2))
        }
    }

    // 空态：没有节点时给出提示
    if (nodes.isEmpty()) {
        val msg = "还没有记录"
        val layout = measurer.measure(
            msg,
            TextStyle(color = Color(0xCCFFF6E2), fontSize = 16.5.sp, fontWeight = FontWeight.Medium)
        )
        ds.drawText(layout, topLeft = Offset((w - layout.size.width) / 2f, h * 0.55f))
    }
}

// ---------- 树干几何：自下而上渐细，并带一点蜿蜒 ----------

private fun yOf(bottomY: Float, topY: Float, t: Float) = bottomY + (topY - bottomY) * t

private fun trunkX(baseX: Float, w: Float, t: Float): Float {
    // Sway is at most 0.2% of the width and fades by (1 − t)^1.5, reaching zero at the top.
    val sway = w * 0.002f * sin(2.4f * t + 0.6f) * (1f - t).pow(1.5f)
    return baseX + sway
}

/**
 * Half-width shrinks from 0.048w at the bottom to 0.006w at the top; the constant term keeps the
 * tip from collapsing to a point.
 */
private fun trunkHalf(w: Float, t: Float): Float =
    0.042f * w * (1f - t).toDouble().pow(1.15).toFloat() + w * 0.006f

/**
 * Builds a closed outline that runs up the left edge and back down the right edge. expand scales
 * the half-width, so the same call yields the glow (2.6) and the body (1.0).
 */
private fun trunkPath(steps: Int, baseX: Float, w: Float, bottomY: Float, topY: Float, expand: Float): Path {
    val p = Path()
    for (i in 0..steps) {
        val t = i / steps.toFloat()
        val x = trunkX(baseX, w, t) - trunkHalf(w, t) * expand
        val y = yOf(bottomY, topY, t)
        if (i == 0) p.moveTo(x, y) else p.lineTo(x, y)
    }
    for (i in steps downTo 0) {
        val t = i / steps.toFloat()
        p.lineTo(trunkX(baseX, w, t) + trunkHalf(w, t) * expand, yOf(bottomY, topY, t))
    }
    p.close()
    return p
}
