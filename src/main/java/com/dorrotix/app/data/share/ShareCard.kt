/*
 * Draws a fixed 1080×1440 card for one timeline event onto an in-memory bitmap, saves it as a PNG
 * in the app cache, and can hand it to the system share chooser. share always calls render first,
 * then wraps the returned file in a FileProvider content URI. render paints in a fixed
 * top-to-bottom order: background, date, wrapped body and footer. The gold rule's height depends
 * on how many body lines were drawn. Health and medicine events never put their title on the card.
 */
package com.dorrotix.app.data.share

import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.RadialGradient
import android.graphics.RectF
import android.graphics.Shader
import android.graphics.Typeface
import androidx.core.content.FileProvider
import com.dorrotix.app.sylavo.timeline.TimelineCategory
import com.dorrotix.app.sylavo.timeline.TimelineEvent
import java.io.File
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * 生命时间轴 · 分享卡。
 *
 * 纯 Bitmap 绘制，产出 1080×1440 的 PNG，走系统分享面板。
 *
 *   · 健康类只出「今天记了一笔身体的事」，不渲染具体内容。
 */
object ShareCard {

    private const val W = 1080
    private const val H = 1440

    /** 渲染分享卡，写入缓存目录，返回文件。 */
    fun render(context: Context, event: TimelineEvent): File {
        // ARGB_8888 keeps an alpha channel, which the translucent gradients and faded arcs below
        // rely on when blending over the paper colour.
        val bmp = Bitmap.createBitmap(W, H, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bmp)

        // ── 底色：纸白 + 右上角一团淡金 ──
        canvas.drawColor(PAPER)
        // Each gradient's second colour stop has zero alpha, and the circle uses the same centre
        // and radius, so the glow fades out before the circle's edge.
        val gPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            shader = RadialGradient(
                860f, 240f, 640f,
                intArrayOf(0x66FFE0BE, 0x00FFE0BE), null, Shader.TileMode.CLAMP,
            )
        }
        canvas.drawCircle(860f, 240f, 640f, gPaint)
        val gPaint2 = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            shader = RadialGradient(
                160f, 1200f, 540f,
                intArrayOf(0x40E3D6F5, 0x00E3D6F5), null, Shader.TileMode.CLAMP,
            )
        }
        canvas.drawCircle(160f, 1200f, 540f, gPaint2)

        // ── 右下角装饰弧线 ──
        val rPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            style = Paint.Style.STROKE; strokeWidth = 3f; color = GOLD
        }
        // Three concentric arcs around (900, 1160), each sweeping 300° clockwise from the top.
        // Alpha falls with the index, so the 370 radius gets 70, 280 gets 52 and 195 gets 34.
        listOf(370f, 280f, 195f).forEachIndexed { i, r ->
            rPaint.alpha = 70 - i * 18
            canvas.drawArc(RectF(900f - r, 1160f - r, 900f + r, 1160f + r),
                -90f, 300f, false, rPaint)
        }

        // ── 顶部标注 ──
        canvas.drawText("小顺 · 生命时间轴", 96f, 152f,
            Paint(Paint.ANTI_ALIAS_FLAG).apply { color = INK3; textSize = 34f })
        val df = SimpleDateFormat("yyyy.MM.dd", Locale.CHINA)
        // Date treats occurredAt as epoch milliseconds, and SimpleDateFormat renders it in the
        // device's default time zone.
        canvas.drawText(df.format(Date(event.occurredAt)), 96f, 330f,
            Paint(Paint.ANTI_ALIAS_FLAG).apply { color = INK3; textSize = 40f })

        // ── 正文（健康脱敏）──
        val isHealth = event.category == TimelineCategory.HEALTH_OBSERVATION ||
            event.category == TimelineCategory.MEDICINE
        // Only HEALTH_OBSERVATION and MEDICINE are masked; every other category prints its title
        // as-is.
        val body = if (isHealth) "今天记了一笔身体的事。" else event.title
        val bodyPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            color = INK; textSize = 72f; typeface = Typeface.create(Typeface.SERIF, Typeface.NORMAL)
        }
        // Baseline of the first body line; each drawn line adds 104, so after six lines y is 470 +
        // 6×104 = 1094.
        var y = 470f
        // Usable width is 1080 − 2×96 = 888px. Lines after the sixth are dropped with no ellipsis.
        wrap(body, bodyPaint, W - 96f * 2).take(6).forEach { line ->
            canvas.drawText(line, 96f, y, bodyPaint)
            y += 104f
        }

        // ── 金线 ──
        val goldLine = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = GOLD; strokeWidth = 3f }
        // The 120px rule sits 44px below the running y, so it follows the body: one line leaves y
        // at 574 and the rule is drawn at 618.
        canvas.drawLine(96f, y + 44f, 216f, y + 44f, goldLine)

        // ── 底部落款 ──
        val footer = if (isHealth) "健康数据不随卡片分享，只在本机" else "记于小顺生命时间轴"
        // The footer baseline is fixed and independent of body length, so six long lines still
        // stay above it.
        canvas.drawText(footer, 96f, 1336f,
            Paint(Paint.ANTI_ALIAS_FLAG).apply { color = INK3; textSize = 30f })

        val dir = File(context.cacheDir, "shared").apply { mkdirs() }
        // The name comes only from the hash of the event id, so rendering the same event again
        // overwrites its earlier card.
        val file = File(dir, "card-${event.id.hashCode()}.png")
        file.outputStream().use { bmp.compress(Bitmap.CompressFormat.PNG, 100, it) }
        // Recycled only after compress has written the PNG; the bitmap can't be drawn on
        // afterwards.
        bmp.recycle()
        return file
    }

    /** 渲染并弹系统分享面板。 */
    fun share(context: Context, event: TimelineEvent) {
        val file = render(context, event)
        // getUriForFile throws IllegalArgumentException if this authority or the cache
        // subdirectory isn't covered by the app's FileProvider configuration.
        val uri = FileProvider.getUriForFile(context, "com.dorrotix.app.fileprovider", file)
        val intent = Intent(Intent.ACTION_SEND).apply {
            type = "image/png"
            putExtra(Intent.EXTRA_STREAM, uri)
            // The read grant lets the receiving app open the content URI without holding any
            // storage permission of its own.
            addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        }
        context.startActivity(Intent.createChooser(intent, "分享这张卡"))
    }

    // ── helpers ──

    private const val PAPER = 0xFFF8F1E8.toInt()
    private const val INK = 0xFF2B2521.toInt()
    private const val INK3 = 0xFF75685D.toInt()
    private const val GOLD = 0xFFE8B96A.toInt()

    /**
     * Greedy per-character wrapping that measures the current line plus the candidate character
     * each time. A '\n' always flushes, even an empty line, so "a\n\nb" yields ["a", "", "b"].
     */
    private fun wrap(text: String, paint: Paint, maxWidth: Float): List<String> {
        val lines = mutableListOf<String>(); val cur = StringBuilder()
        for (ch in text) {
            if (ch == '\n') { lines.add(cur.toString()); cur.setLength(0); continue }
            // Breaking only when cur is non-empty means a single character wider than maxWidth
            // still gets its own line instead of looping or being dropped.
            if (paint.measureText(cur.toString() + ch) > maxWidth && cur.isNotEmpty()) {
                lines.add(cur.toString()); cur.setLength(0)
            }
            cur.append(ch)
        }
        if (cur.isNotEmpty()) lines.add(cur.toString())
        return lines
    }
}
