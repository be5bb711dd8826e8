/*
 * Draws the life tree on a Compose canvas from a layout rebuilt by LifeTreeGeometry.build at the
 * current canvas size on every draw pass. Layers are painted in order: the trunk fill, then faint
 * hairs, then each year branch with its glowing tip and year label, so later layers sit on top.
 * selectedYear only dims the other branches, while metas also decide which tips glow at full
 * strength. A centered hint is drawn when the layout has no branches.
 */
package com.dorrotix.app.sylavo.visual

import androidx.compose.foundation.Canvas
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Path
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.drawText
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.rememberTextMeasurer
import androidx.compose.ui.unit.sp
import com.dorrotix.app.ui.screens.sylavo.Bp

@Composable
fun LifeTreeCanvas(
    metas: List<YearMeta>,
    selectedYear: Int?,
    modifier: Modifier = Modifier
) {
    val measurer = rememberTextMeasurer()
    Canvas(modifier) {
        val w = size.width
        val h = size.height
        // Because the layout is computed inside the draw block from size, it always matches the
        // canvas after a resize.
        val lay = LifeTreeGeometry.build(metas, w, h)

        // ① 主干实体（有机渐变，底宽顶窄）
        val trunk = Path()
        // The outline walks up the left contour and back down the reversed right contour, so the
        // closed polygon never crosses itself.
        trunk.moveTo(lay.trunkLeft.first().x, lay.trunkLeft.first().y)
        for (p in lay.trunkLeft.drop(1)) trunk.lineTo(p.x, p.y)
        for (p in lay.trunkRight.reversed()) trunk.lineTo(p.x, p.y)
        trunk.close()
        // Two faint flat fills stack under the gradient to give a base tint before the stronger
        // layer is drawn.
        drawPath(trunk, Bp.goldFlow.copy(alpha = 0.10f))
        drawPath(trunk, Bp.goldFlow.copy(alpha = 0.07f))
        // The gradient runs from baseY to topY, at 0.40 alpha at the root, 0.95 midway and 0.50 at
        // the top.
        drawPath(
            trunk,
            Brush.verticalGradient(
                colors = listOf(
                    Bp.goldFlow.copy(alpha = 0.40f),
                    Bp.goldFlow.copy(alpha = 0.95f),
                    Bp.goldFlow.copy(alpha = 0.50f)
                ),
                startY = lay.baseY,
                endY = lay.topY
            )
        )
        // ② 年枝上的细发丝
        for (hr in lay.hairs) {
            // Hair stroke width scales with canvas width; on a 1000px canvas it is 1.2px.
            drawLine(
                color = Bp.goldFlow.copy(alpha = hr.alpha),
                start = Offset(hr.x1, hr.y1),
                end = Offset(hr.x2, hr.y2),
                strokeWidth = w * 0.0012f,
                cap = StrokeCap.Round
            )
        }

        // ③ 年枝（微卷曲）+ 枝尖发光节点 + 年份文字
        for (b in lay.branches) {
            val bp = Path()
            b.points.forEachIndexed { i, p -> if (i == 0) bp.moveTo(p.x, p.y) else bp.lineTo(p.x, p.y) }
            // With no selection every branch is drawn at 0.92 alpha; once a year is selected, all
            // other years drop to 0.30.
            val dim = selectedYear != null && selectedYear != b.year
            val a = if (dim) 0.30f else 0.92f
            drawPath(
                bp,
                Brush.linearGradient(
                    colors = listOf(
                        Bp.goldFlow.copy(alpha = a * 0.5f),
                        Bp.goldFlow.copy(alpha = a)
                    ),
                    start = Offset(b.points.first().x, b.points.first().y),
                    end = Offset(b.end.x, b.end.y)
                ),
                style = Stroke(width = b.width, cap = StrokeCap.Round)
            )
            // 枝尖节点（该年有记录才亮）
            val hasHead = metas.any { it.year == b.year && it.count > 0 }
            // A tip shines at the branch alpha only if some meta for that year has a positive
            // count, otherwise at half; the halo radius is 0.016w and the core 0.0055w.
            val headA = if (hasHead) a else a * 0.5f
            drawCircle(Bp.goldFlow.copy(alpha = 0.26f * headA), w * 0.016f, Offset(b.end.x, b.end.y))
            drawCircle(Bp.goldFlow.copy(alpha = headA), w * 0.0055f, Offset(b.end.x, b.end.y))

            val label = b.year.toString()
            val tl = measurer.measure(label, TextStyle(color = Bp.goldFlow.copy(alpha = a), fontSize = 13.5.sp, fontWeight = FontWeight.Medium))
            val shift = 0.012f * w
            // Labels sit on the outer side of the tip: for a left branch (side -1) the text ends
            // shift pixels left of the tip, otherwise it starts shift pixels right, and it is
            // vertically centered on the tip.
            val tx = if (b.side < 0f) b.end.x - tl.size.width - shift else b.end.x + shift
            drawText(tl, topLeft = Offset(tx, b.end.y - tl.size.height / 2f))
        }

        if (!lay.hasBranches) {
            val tl = measurer.measure("还没有记录 · 先在「说一句」里记一件", TextStyle(color = Bp.inkDim, fontSize = 15.sp))
            // The hint is centered horizontally just below topY, which build lowers to 0.55h when
            // there are no metas.
            drawText(tl, topLeft = Offset((w - tl.size.width) / 2f, lay.topY + h * 0.02f))
        }
    }
}
