/*
 * Turns sorted year records plus a width and height into one HeroTree of points for drawing. Every
 * part walks a height fraction u from 0 at baseY to 1 at topY, offsetting from the trunkX
 * centerline by halfWidth, so trunk, strands, filaments and year anchors share one outline. A
 * single fixed-seed Random is drawn in order by filaments, then roots, then sparks. The same
 * inputs always give the same tree, but the filament count shifts which random values the roots
 * and sparks receive.
 */
package com.dorrotix.app.sylavo.visual

import kotlin.math.PI
import kotlin.math.abs
import kotlin.math.sin
import kotlin.random.Random

object HeroTreeGeometry {

    /** 树干中心线的 x：以 baseX 为中心，随高度 u 左右摆动。 */
    private fun trunkX(baseX: Float, w: Float, u: Float): Float =
        baseX + w * 0.010f * sin(u * 3.2f) * (1f - u)

    /** 树干半宽，自下而上收窄。 */
    private fun halfWidth(w: Float, u: Float): Float = 0.055f * w * (1f - u) * (1f - u) + w * 0.004f

    fun build(metas: List<YearMeta>, w: Float, h: Float): HeroTree {
        // Years ascend here, so idx in the anchor loop runs from bottom to top.
        val ys = metas.sortedBy { it.year }
        val n = ys.size
        val baseY = h * 0.93f   // 虚空地面
        val topY = h * 0.12f    // 树顶
        val cx = w * 0.5f
        val rnd = Random(20261122)

        // 树干：纤细束
        val trunkLeft = (0..34).map {
            val u = it / 34f
            P(trunkX(cx, w, u) - halfWidth(w, u), baseY + (topY - baseY) * u)
        }
        val trunkRight = (0..34).map {
            val u = it / 34f
            P(trunkX(cx, w, u) + halfWidth(w, u), baseY + (topY - baseY) * u)
        }

        // 5 条微光纤维
        val strands = (0 until 5).map { k ->
            val off = (k - 2) * w * 0.008f
            val pts = (0..28).map { i ->
                val u = i / 28f
                val x = trunkX(cx, w, u) + off * (1f - u * 0.7f) +
                                                sin(u * 6.5f + k * 1.3f) * w * 0.006f * (1f - u)
                P(x, baseY + (topY - baseY) * u)
            }
            Strand(pts, w * (0.0040f - k * 0.0004f), 0.55f - k * 0.06f)
        }

        // 枝光：沿树干左右交替散开，越往上越短
        val filaments = if (n == 0) emptyList() else {
            // Six per year, kept between 12 and 48: three years give 18, and ten give 48.
            val count = (n * 6).coerceIn(12, 48)
            (0 until count).map { k ->
                val dir = if (k % 2 == 0) -1f else 1f
                val u = if (count == 1) 0.55f else 0.10f + 0.82f * k / (count - 1)
                // Base length falls from 0.2w at the bottom to 0.1w at the top; random factors
                // below 0.7 are raised to 0.7.
                val len = (0.2f - 0.1f * u) * w * rnd.nextFloat().coerceIn(0.7f, 1.25f)
                val anchorX = trunkX(cx, w, u) + dir * halfWidth(w, u)
                val anchorY = baseY + (topY - baseY) * u
                                val points = (0..16).map { i ->
                    val s = i / 16f
                    val sx = anchorX + dir * len * s * 0.92f
                    // At s = 1 the tip sits len above the anchor and 0.92 len to the side, curving
                    // upward from the trunk edge.
                    val sy = anchorY - (s * 0.55f + sin(s * PI.toFloat() / 2f) * 0.45f) * len
                    P(sx, sy)
                }
                // The first matching test wins, so k = 3, 14, 25, 36, 47 get type 1 and k = 7, 20,
                // 33, 46 get type 2.
                val type = when {
                    k % 11 == 3 -> 1
                    k % 13 == 7 -> 2
                    else -> 0
                }
                Filament(points, w * (0.0016f + rnd.nextFloat() * 0.0012f),
                    0.35f + rnd.nextFloat() * 0.45f, type,
                    points.last().x, points.last().y)
            }
        }

        // 脚下根系：向外蔓延
        val roots = (0 until 11).map { k ->
            val dir = if (k % 2 == 0) -1f else 1f
            val len = w * (0.05f + rnd.nextFloat() * 0.20f)
            val pts = (0..12).map { i ->
                val s = i / 12f
                // Roots droop quadratically below baseY, ending 0.055h lower.
                P(cx + dir * len * s, baseY + h * 0.055f * s * s)
            }
            Strand(pts, w * 0.0016f, 0.30f)
        }

        // 环境尘埃
        val sparks = (0 until 110).map {
            val sx = cx + (rnd.nextFloat() - 0.5f) * w * 0.70f
            val sy = baseY - (baseY - topY) * abs(rnd.nextFloat() * 0.90f)
            Spark(sx, sy, w * (0.0012f + rnd.nextFloat() * 0.0015f), 0.15f + rnd.nextFloat() * 0.55f)
        }

        // 年锚：树干左右交错 + 微偏，永远不在一条竖线
        val years = ys.mapIndexed { idx, m ->
            val u = if (n == 1) 0.55f else 0.10f + 0.82f * idx / (n - 1)
            val side = if (idx % 2 == 0) -1f else 1f
            val ax = trunkX(cx, w, u) + side * halfWidth(w, u)
            // The label is pushed 0.055w beyond the trunk edge, and the last value is true for
            // left-side anchors.
            YearAnchor(m.year, m.count, ax + side * w * 0.055f, baseY + (topY - baseY) * u, side < 0)
        }
        return HeroTree(baseY, topY, trunkLeft, trunkRight, strands, filaments, roots, sparks, years)
    }
}
