/*
 * ArchiveCard draws a fixed 1080×1350 share card onto an off-screen bitmap at hard-coded pixel
 * positions. From top to bottom it draws the title, the large total with its unit, the year range,
 * one bar per Row scaled against the largest count, up to three wrapped summary lines, and a
 * two-line footer. It then writes the bitmap as a PNG under cacheDir/archive, frees the bitmap and
 * returns the file to the caller.
 */
package com.dorrotix.app.data.share

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.LinearGradient
import android.graphics.Paint
import android.graphics.RectF
import android.graphics.Shader
import android.graphics.Typeface
import java.io.File
import java.io.FileOutputStream

/**
 * 档案分享卡——纯 Bitmap 渲染，不依赖任何 View 树。
 *
 * 输出是一张 1080×1350 的竖版 PNG，写入 cache 目录下的 archive 文件夹。
 */
object ArchiveCard {

  private const val W = 1080
  private const val H = 1350

  /**
   * count sets both the number shown and the bar length. color is an ARGB int used for the bar
   * fill.
   */
  data class Row(val label: String, val count: Int, val color: Int)

  fun generatePng(
    context: Context,
    familyName: String?,
    total: Int,
    fromYear: Int?,
    toYear: Int?,
    rows: List<Row>,
    summary: String
  ): File {
    val bmp = Bitmap.createBitmap(W, H, Bitmap.Config.ARGB_8888)
    val c = Canvas(bmp)

    // 底色渐变：左上到右下三段暖色
    val bg = Paint().apply {
      shader = LinearGradient(
        0f, 0f, W.toFloat(), H.toFloat(),
        intArrayOf(0xFFFFFBF4.toInt(), 0xFFFFF2DE.toInt(), 0xFFF7DFC0.toInt()),
        floatArrayOf(0f, 0.55f, 1f),
        Shader.TileMode.CLAMP
      )
    }
    c.drawRect(0f, 0f, W.toFloat(), H.toFloat(), bg)

    val titlePaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
      color = 0xFF2B2019.toInt(); textSize = 58f; typeface = Typeface.create(Typeface.SANS_SERIF, Typeface.BOLD)
    }
    val subPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
      color = 0xFF806B58.toInt(); textSize = 32f
    }
    val countPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
      color = 0xFFA8541E.toInt(); textSize = 168f; typeface = Typeface.create(Typeface.SANS_SERIF, Typeface.BOLD)
    }
    val labelPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
      color = 0xFF2B2019.toInt(); textSize = 34f
    }
    val countSmallPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
      color = 0xFF6E5B4E.toInt(); textSize = 30f; textAlign = Paint.Align.RIGHT
    }

    val pad = 88f

    // === 头部 ===
    c.drawText(familyName?.takeIf { it.isNotBlank() } ?: "我们家", pad, 150f, titlePaint)
    c.drawText("生命档案 · 小顺", pad, 206f, subPaint)

    // === 大字 total ===
    val countStr = total.toString()
    c.drawText(countStr, pad, 416f, countPaint)
    val countWidth = countPaint.measureText(countStr)
    /**
     * The unit text starts 24px past the measured width of the number, so it follows the total
     * however many digits it has.
     */
    c.drawText("条记录", pad + countWidth + 24f, 404f, subPaint)

    // === 第二行：年份跨度 ===
    val rangeText = when {
      // The range is shown as follows: both years set and different gives "2019 — 2024"; equal
      // years or a null toYear gives fromYear alone; a null fromYear gives the placeholder text.
      fromYear != null && toYear != null && fromYear != toYear -> "$fromYear — $toYear"
      fromYear != null -> fromYear.toString()
      else -> "还没有跨年"
    }
    c.drawText(rangeText, pad, 472f, subPaint)

    // === 分布条 ===
    val barY = 542f
    val barW = 720f
    /**
     * The divisor is at least 1, so the ratio never divides by zero. An empty list gives 1, and
     * the loop then draws nothing.
     */
    val maxCount = rows.maxOfOrNull { it.count }?.coerceAtLeast(1) ?: 1
    rows.forEachIndexed { i, row ->
      val p = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = row.color; alpha = 70 }
      val pdot = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = row.color }
      val track = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = 0x22FFFFFF }
      val y0 = barY + i * 92f
      c.drawText(row.label, pad, y0, labelPaint)
      // The count is drawn right-aligned at x = 992 (W − pad), which lines it up with the right
      // margin.
      c.drawText(row.count.toString(), W - pad.toInt().toFloat(), y0, countSmallPaint.apply { textAlign = Paint.Align.RIGHT })
      val trackY = y0 + 22f
      c.drawRoundRect(RectF(pad, trackY, pad + barW, trackY + 10f), 5f, 5f, track)
      // For example, count 3 with maxCount 6 gives a ratio of 0.5, so 360px of the 720px track is
      // filled. A zero count leaves only the track.
      val ratio = (row.count.toFloat() / maxCount.toFloat()).coerceIn(0f, 1f)
      if (ratio > 0f) {
        c.drawRoundRect(RectF(pad, trackY, pad + barW * ratio, trackY + 10f), 5f, 5f, pdot)
      }
    }

    // === 概括（最多 3 行折行）===
    val sumPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = 0xFF2B2019.toInt(); textSize = 36f }
    val sumY = 1060f + 30f
    val maxWidth = W - pad * 2f
    /**
     * Any text after the third wrapped line is dropped without an ellipsis.
     */
    val lines = wrap(summary, sumPaint, maxWidth).take(3)
    lines.forEachIndexed { i, line -> c.drawText(line, pad, sumY + i * 48f, sumPaint) }

    // === 底部 ===
    val footPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
      color = 0xFFA08D7C.toInt(); textSize = 28f
    }
    c.drawText("数据只在本机 · 由家人自己记录", pad, H - 96f, footPaint)
    c.drawText("小顺 · 生命时间轴", pad, H - 56f, footPaint)

    val dir = File(context.cacheDir, "archive")
      .apply { mkdirs() }
    /**
     * The millisecond timestamp gives each call a new file, and nothing here removes older ones.
     */
    val file = File(dir, "archive-${System.currentTimeMillis()}.png")
    FileOutputStream(file).use { bmp.compress(Bitmap.CompressFormat.PNG, 100, it) }
    /**
     * The bitmap is freed only after compress has written it, and it is not touched afterwards.
     */
    bmp.recycle()
    return file
  }

  // 按画笔量出的像素宽度逐字折行
  private fun wrap(text: String, paint: Paint, maxW: Float): List<String> {
    val out = mutableListOf<String>()
    val buf = StringBuilder()
    for (ch in text) {
      buf.append(ch)
      // The whole buffer is re-measured after each character. When it overflows, everything but
      // the last character is emitted and that character starts the next line. If one character is
      // wider than maxW, an empty line is emitted first.
      if (paint.measureText(buf.toString()) > maxW) {
        // 退一个字
        out += buf.dropLast(1).toString()
        buf.setLength(0)
        buf.append(ch)
      }
    }
    // Flushes the last partial line. Empty text yields an empty list.
    if (buf.isNotEmpty()) out += buf.toString()
    return out
  }
}
