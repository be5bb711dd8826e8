/*
 * Computes the tree as plain coordinates. build sorts the years and samples a curved trunk spine
 * from baseY up to a top that depends on whether any years exist. It offsets that spine by a
 * tapering half-width into left and right contours. It then hangs one cubic Bézier branch per
 * year, alternating sides, each carrying three short hairs. halfWidth and centerX serve both the
 * trunk and the branches, so branch roots sit exactly on the trunk edge, and hitTest works on a
 * layout returned by build.
 */
package com.dorrotix.app.sylavo.visual

import kotlin.math.pow

/**
 * 「生命树」的纯几何引擎（无 Compose 依赖，可单测）。
 *
 * 树干是【粗丝带】不是单线（由中轴线左右各偏移半宽得到的两条轮廓围成）；
 * 年枝越靠近树根越粗、越往树梢越细，每根年枝是一条三次贝塞尔曲线，枝尖微弯。
 *
 * 坐标原点在画布左上、y 向下；主干自底(y≈0.92h)向上生长到 topY。
 */
object LifeTreeGeometry {

    private const val SAMPLES = 28        // 主干轮廓分段（越多越顺）
    private const val BRANCH_SAMPLES = 22 // 年枝曲线分段

    /**
     * Evaluates the cubic Bernstein form at steps+1 evenly spaced u values, endpoints included;
     * BRANCH_SAMPLES of 22 gives 23 points.
     */
    private fun bezier(p0: P, p1: P, p2: P, p3: P, steps: Int): List<P> =
        (0..steps).map { i ->
            val u = i / steps.toFloat()
            val m = 1f - u
            P(
                m * m * m * p0.x + 3 * m * m * u * p1.x + 3 * m * u * u * p2.x + u * u * u * p3.x,
                m * m * m * p0.y + 3 * m * m * u * p1.y + 3 * m * u * u * p2.y + u * u * u * p3.y
            )
        }

    fun build(metas: List<YearMeta>, w: Float, h: Float): TreeLayout {
        val sorted = metas.sortedBy { it.year }
        val baseY = h * 0.92f
        // With no years the trunk stops at 0.55h instead of 0.14h, leaving room for the empty
        // hint.
        val top = if (sorted.isEmpty()) h * 0.55f else h * 0.14f
        val amp = w * 0.024f

        /** 主干轮廓半宽：底部宽、往上收尖，越往上越细（t:0底→1顶）。 */
        fun halfWidth(t: Float): Float = w * 0.03f * (1.0 - t).pow(1.25).toFloat() + 2f

        /** 主干中轴 x（t:0底→1顶）：底部偏右，向上逐渐回正并略微左移。 */
        fun centerX(t: Float): Float {
            // Worked values for w=1000 (amp 24): at t=0 the center is 524, at t=1 it is 492.8.
            val m = 1f - t
            return w * 0.50f + amp * m * m - amp * 0.3f * t
        }

        // ① 主干中轴 → 左右轮廓
        val spine = (0..SAMPLES).map { i ->
            val t = i / SAMPLES.toFloat()
            P(centerX(t), baseY + (top - baseY) * t)
        }
        // halfWidth is 0.03w+2 at the root (32 for w=1000) and 2 at the top, so the tip never
        // collapses to zero width.
        val left = spine.mapIndexed { i, p ->
            val t = i / SAMPLES.toFloat()
            P(p.x - halfWidth(t), p.y)
        }
        val right = spine.mapIndexed { i, p ->
            val t = i / SAMPLES.toFloat()
            P(p.x + halfWidth(t), p.y)
        }

        // ② 年枝：左右交替，枝尖微弯
        val n = sorted.size
        val branches = sorted.mapIndexed { i, meta ->
            val t = if (n == 1) 0.5f else (0.12f + 0.8f * i / (n - 1).toFloat())
            // Even indices grow left and odd indices grow right.
            val side = if (i % 2 == 0) -1f else 1f
            val sx = centerX(t) + halfWidth(t) * side
            val sy = baseY + (top - baseY) * t
            // Spread shrinks with height; for w=1000 it is 170.8 at t=0.12 and 142.8 at t=0.92.
            val spread = w * (0.175f - 0.035f * t)
            val bend = side * spread
            val rawEx = sx + bend
            val ex = rawEx.coerceIn(w * 0.12f, w * 0.88f)  // 关键：枝尖不越界
            val ey = (sy - spread * 0.95f).coerceAtLeast(top + h * 0.07f) // 关键：不贴顶
            val p0 = P(sx, sy)
            val p1 = P(sx + bend * 0.38f, sy - spread * 0.52f)
            // 尾控制点靠近枝尖，随枝尖一起被夹紧
            val p2 = P(ex + bend * 0.10f, ey + spread * 0.26f)
            val p3 = P(ex, ey)   // 枝尖
            val pts = bezier(p0, p1, p2, p3, BRANCH_SAMPLES)
            // Stroke width goes from 0.0075w at the root down to 45% of that at the top.
            val width = w * 0.0075f * (0.45f + 0.55f * (1f - t))
            Branch(meta.year, side, pts, p3, width, t)
        }

        // ③ 年枝上的细发丝（细细的纹路）
        val hairs = if (sorted.isEmpty()) emptyList() else branches.flatMap { b ->
            (0 until 3).map { d ->
                val anchor = b.points[((b.points.size - 2) * (d + 1) / 4).coerceIn(2, b.points.size - 2)]
                val len = w * (0.018f + 0.01f * (d % 2))
                Hair(anchor.x, anchor.y, anchor.x + b.side * len, anchor.y - len * 0.85f, 0.07f + 0.02f * (d % 2))
            }
        }

        return TreeLayout(left, right, spine, branches, hairs, baseY, top)
    }

    /** 命中测试：点到哪根枝尖最近且在阈值内，返回该年，否则 null。 */
    fun hitTest(layout: TreeLayout, x: Float, y: Float, threshold: Float): Int? =
        layout.branches
            .map { it.year to kotlin.math.hypot((it.end.x - x).toDouble(), (it.end.y - y).toDouble()).toFloat() }
            .filter { it.second <= threshold }
            .minByOrNull { it.second }?.first
}
