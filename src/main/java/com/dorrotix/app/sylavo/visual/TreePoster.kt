/*
 * Renders family members into one tall PNG of rounded cards, grouped by generation from oldest to
 * youngest with two cards per row, and inserts it into the shared images collection. Each member's
 * generation comes from KinshipGen, applied to the relation found by relOf and the isSelf flag;
 * levels outside -3..3 are left off. The bitmap height is fixed before drawing, so it must stay in
 * step with the y steps in the drawing loop or later cards get clipped. The MediaStore Uri is
 * returned, or null if the insert fails.
 */
package com.dorrotix.app.sylavo.visual

import android.content.ContentValues
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.graphics.Typeface
import android.net.Uri
import android.os.Build
import android.provider.MediaStore
import com.dorrotix.app.data.care.KinshipGen
import com.dorrotix.app.data.local.entity.MemberEntity
import com.dorrotix.app.sylavo.timeline.MemberRelationEntity
import java.io.FileNotFoundException
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * 家谱长图：按「辈分」分行、每辈两列排成宽卡片。
 */
object TreePoster {

    private const val W = 1080
    private const val PAD = 60
    private const val GAP = 26
    private const val CARD_H = 150

    /**
     * ContentResolver.openOutputStream can throw FileNotFoundException, and this declaration makes
     * Java callers handle it.
     */
    @Throws(FileNotFoundException::class)
    fun export(
        ctx: Context,
        members: List<MemberEntity>,
        relations: List<MemberRelationEntity>,
        self: MemberEntity?,
    ): Uri? {
        // Uses the first unretracted edge linking m and self in either direction. With no self, no
        // edge matches and m.relation is used.
        fun relOf(m: MemberEntity): String {
            val edge = relations.firstOrNull {
                it.retractedAt == 0L &&
                    ((self != null && it.fromMemberId == self.id && it.toMemberId == m.id) ||
                        (self != null && it.toMemberId == self.id && it.fromMemberId == m.id))
            }
            return edge?.type ?: m.relation
        }

        // 按辈分分组（从上辈到下辈）
        val gens = (-3..3).map { lv ->
            lv to members.filter { KinshipGen.of(relOf(it), it.isSelf) == lv }
        }.filter { it.second.isNotEmpty() }

        var rows = 0
        // Rows per generation round up, so 3 members make 2 rows.
        gens.forEach { rows += (it.second.size + 1) / 2 }   // 两列
        // Example: two generations of 3 and 1 members give 3 rows, so H = 60 + 200 + 180 + 528 +
        // 120 = 1088.
        val H = PAD + 200 + gens.size * 90 + rows * (CARD_H + GAP) + 120

        val bmp = Bitmap.createBitmap(W, H, Bitmap.Config.ARGB_8888)
        val c = Canvas(bmp)
        c.drawColor(Color.parseColor("#FBF5EC"))

        val title = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            color = Color.parseColor("#2B2521"); textSize = 62f
            typeface = Typeface.create(Typeface.DEFAULT, Typeface.BOLD) }
        val sub = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = Color.parseColor("#9A8E83"); textSize = 30f }
        val genF = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = Color.parseColor("#8A5C15"); textSize = 34f }
        val name = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            color = Color.parseColor("#2B2521"); textSize = 40f
            typeface = Typeface.create(Typeface.DEFAULT, Typeface.BOLD) }
        val gray = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = Color.parseColor("#6B5F56"); textSize = 28f }
        val cardF = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = Color.parseColor("#FFFDF9") }
        val line = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            color = Color.parseColor("#E8D9BE"); strokeWidth = 2f; style = Paint.Style.STROKE }

        c.drawText("家谱", PAD.toFloat(), 130f, title)
        val date = SimpleDateFormat("yyyy年M月d日", Locale.CHINA).format(Date())
        c.drawText("$date · 一家 ${members.size} 口人", PAD.toFloat(), 180f, sub)

        // Starts at PAD + 200, the header allowance in H.
        var y = 260f
        gens.forEach { (lv, mem) ->
            c.drawText(KinshipGen.label(lv), PAD.toFloat(), y, genF)
            y += 30f
            mem.chunked(2).forEach { row ->
                row.forEachIndexed { col, m ->
                    val cardW = (W - 2 * PAD - GAP) / 2f
                    // The right column starts at 60 + 493 = 553.
                    val x = PAD + col * (cardW + GAP)
                    val r = RectF(x, y, x + cardW, y + CARD_H)
                    c.drawRoundRect(r, 28f, 28f, cardF)
                    c.drawRoundRect(r, 28f, 28f, line)
                    c.drawText(m.name, x + 28f, y + 62f, name)
                    // A blank relation shows 我 for self and nothing otherwise.
                    val rel = relOf(m).ifBlank { if (m.isSelf) "我" else "" }
                    c.drawText(rel, x + 28f, y + 104f, gray)
                    val span = m.lifeSpan()
                    if (span.isNotBlank()) c.drawText(span, x + 28f, y + 136f, gray)
                }
                y += CARD_H + GAP
            }
            y += 40f
        }
        c.drawText("一句一句，攒成一个家", PAD.toFloat(), y + 40f, sub)

        val values = ContentValues().apply {
            // The millisecond timestamp keeps repeated exports from sharing a name.
            put(MediaStore.MediaColumns.DISPLAY_NAME, "xiaoshun-family-${System.currentTimeMillis()}.png")
            put(MediaStore.MediaColumns.MIME_TYPE, "image/png")
            // RELATIVE_PATH exists only from API 29, so older devices keep the default location.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q)
                put(MediaStore.MediaColumns.RELATIVE_PATH, "Pictures/小顺")
        }
        val resolver = ctx.contentResolver
        // A failed insert returns null before anything is written.
        val uri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values) ?: return null
        resolver.openOutputStream(uri)?.use { bmp.compress(Bitmap.CompressFormat.PNG, 100, it) }
        // The bitmap is freed right after writing and cannot be drawn again.
        bmp.recycle()
        return uri
    }
}
