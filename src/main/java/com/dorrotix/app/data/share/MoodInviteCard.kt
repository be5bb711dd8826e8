/*
 * Renders a mood invite card as a PNG and shares it. guard screens the user's text before a card
 * is made: crisis words take priority over banned words. generatePng draws every layer onto a
 * 1080×1350 bitmap from top to bottom, using the mood helpers, wrap and makeQr. It then saves the
 * bitmap to cacheDir/invite, and sharePng hands that file to a system chooser.
 */
package com.dorrotix.app.data.share

import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.LinearGradient
import android.graphics.Paint
import android.graphics.RectF
import android.graphics.Shader
import android.graphics.Typeface
import androidx.core.content.FileProvider
import com.google.zxing.BarcodeFormat
import com.google.zxing.EncodeHintType
import com.google.zxing.qrcode.QRCodeWriter
import com.dorrotix.app.R
import java.io.File
import java.io.FileOutputStream

/**
 * Stateless singleton whose word lists and size constants are read-only, so its methods can be
 * called in any order.
 */
object MoodInviteCard {

    // ── 文案风险词表 ────────────────────────────────────────────────────────
    private val CRISIS_WORDS = listOf(
        "自杀", "轻生", "不想活", "活不下去", "结束生命", "自残", "割腕", "跳楼", "想死"
    )
    private val BANNED_WORDS = listOf(
        "色情", "赌博", "毒品", "博彩", "代开发票", "刷单", "加微信转账", "政治敏感"
    )

    /**
     * ok is true only when neither list matched. When ok is false, message holds text to show the
     * user.
     */
    data class GuardResult(
        val ok: Boolean,
        val crisis: Boolean,          // true = 高危，禁止生成卡片
        val message: String,
    )

    /**
     * Substring checks over the trimmed text, with no word boundaries. Text containing both a
     * crisis word and a banned word returns crisis=true, because the crisis list is scanned first.
     * Empty or blank text passes.
     */
    fun guard(text: String): GuardResult {
        val t = text.trim()
        CRISIS_WORDS.forEach { w ->
            if (t.contains(w)) return GuardResult(
                ok = false, crisis = true,
                message = "我们注意到你现在可能不太好受。你并不孤单，可以拨打全国心理援助热线 12356，或联系信任的家人聊聊。这张卡片就先不生成啦。"
            )
        }
        BANNED_WORDS.forEach { w ->
            if (t.contains(w)) return GuardResult(ok = false, crisis = false, message = "文案里有不太合适的词，换个说法再试试吧。")
        }
        return GuardResult(ok = true, crisis = false, message = "")
    }

    // ── 表情 + 文案 ────────────────────────────────────────────────────────
    private fun moodEmoji(level: Int): String = when (level) {
        1 -> "😢"
        2 -> "😐"
        3 -> "😊"
        4 -> "😄"
        5 -> "🥳"
        else -> "🌿"
    }

    /**
     * Any level outside 1..5 yields an empty label. generatePng avoids showing that by drawing the
     * label only for levels in range.
     */
    fun moodLabel(level: Int): String = when (level) {
        1 -> "难过"
        2 -> "一般"
        3 -> "开心"
        4 -> "很好"
        5 -> "超棒"
        else -> ""
    }

    fun defaultText(level: Int): String = when (level) {
        1 -> "今天有点低落，慢慢来，把家里的事记下来"
        2 -> "平常的一天，也想把家里的事记下来"
        3 -> "今天心情不错，想把家里的事记下来"
        4 -> "今天心情很好，记录一下家里的点点滴滴"
        5 -> "今天超开心，想把这份好心情分享给家人"
        else -> "今天也想把家里的事记下来"
    }

    /**
     * The code is inserted without URL encoding, so codes with reserved characters reach the QR
     * content unchanged.
     */
    fun inviteUrl(code: String) = "https://invite-host.example/invite?code=$code"

    // ── 生成图片 ──────────────────────────────────────────────────────────
    const val W = 1080
    const val H = 1350   // 4:5 竖版

    /**
     * Coordinates are absolute pixels on the fixed W×H canvas. dp multiplies by 3, so dp(32)=96
     * and the mood card spans x 96..984.
     */
    fun generatePng(
        context: Context,
        familyName: String?,
        inviteCode: String,
        moodLevel: Int,
        moodText: String,
    ): File {
        val bmp = Bitmap.createBitmap(W, H, Bitmap.Config.ARGB_8888)
        val c = Canvas(bmp)
        fun dp(v: Float) = v * 3f

        // 背景渐变 0xFFFFFBF4 -> 0xFFFFEFD5 -> 0xFFF6D2A6
        c.drawRect(0f, 0f, W.toFloat(), H.toFloat(), Paint().apply {
            shader = LinearGradient(
                0f, 0f, W.toFloat(), H.toFloat(),
                intArrayOf(-1036, -4139, -601434),
                floatArrayOf(0f, 0.55f, 1f), Shader.TileMode.CLAMP,
            )
        })

        // 小顺标记
        runCatching {
            // Failures while decoding or scaling the mark are absorbed by runCatching, so the card
            // is still produced without it.
            val raw = BitmapFactory.decodeResource(context.resources, R.drawable.ic_xiaoshun_mark)
            if (raw != null) {
                val h = 190
                // Keeps the aspect ratio at 190 px tall. A 400×200 source becomes 380 px wide and
                // is placed at x=(1080−380)/2=350.
                val w = (raw.width.toFloat() / raw.height * h).toInt()
                val scaled = Bitmap.createScaledBitmap(raw, w, h, true)
                c.drawBitmap(scaled, (W - w) / 2f, dp(18f), Paint(Paint.FILTER_BITMAP_FLAG))
            }
        }

        // 标题
        val titlePaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            color = 0xFF4A2F18.toInt(); textSize = 46f
            typeface = Typeface.DEFAULT_BOLD; textAlign = Paint.Align.CENTER
        }
        c.drawText("小顺生命时间轴", W / 2f, dp(106f), titlePaint)
        // 装饰线
        c.drawRoundRect(RectF(W / 2f - dp(14f), dp(112f), W / 2f + dp(14f), dp(115f)), 5f, 5f, Paint(Paint.ANTI_ALIAS_FLAG).also { it.color = 0xFFE4762F.toInt() })

        // 心情卡片中间区域
        softShadow(c, RectF(dp(32f), 352f, W - dp(32f), 706f), 34f)
        // The shadow must be drawn before this fill. The fill then covers the shadow's translucent
        // body and leaves only the blurred edge visible.
        val cardP = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = -1036 }
        c.drawRoundRect(RectF(dp(32f), 352f, W - dp(32f), 706f), 34f, 34f, cardP)
        // emoji
        val emojiP = Paint(Paint.ANTI_ALIAS_FLAG).apply { textSize = dp(44f); textAlign = Paint.Align.CENTER }
        c.drawText(moodEmoji(moodLevel), W / 2f, 500f, emojiP)
        // Levels outside 1..5 get the fallback emoji and no label line.
        if (moodLevel in 1..5) {
            val lbl = Paint(Paint.ANTI_ALIAS_FLAG).apply {
                color = 0xFF7B5A3A.toInt(); textSize = dp(12f); typeface = Typeface.DEFAULT_BOLD
                textAlign = Paint.Align.CENTER
            }
            c.drawText("今天心情：${moodLabel(moodLevel)}", W / 2f, 556f, lbl)
        }
        val bodyP = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            color = 0xFF4A2F18.toInt(); textSize = 32f; textAlign = Paint.Align.CENTER
        }
        // Wrap width is 1080−256=824 px, and any lines after the second are dropped.
        val lines = wrap(moodText, bodyP, W - 256f).take(2)
        // 最多两行，行数不足时垂直居中
        var ly = (2 - lines.size) * 44f / 2f + 600f
        // With one line, ly=(2−1)·44/2+600=622. With two lines, they sit at 600 and 644. With
        // empty text, nothing is drawn.
        lines.forEach { c.drawText(it, W / 2f, ly, bodyP); ly += 44f }

        // 邀请面板
        val panelRect = RectF(dp(28f), 742f, W - dp(28f), 1302f)
        softShadow(c, panelRect, 40f)
        c.drawRoundRect(panelRect, 40f, 40f, Paint(Paint.ANTI_ALIAS_FLAG).apply { color = 0xFFFFFFFF.toInt() })
        c.drawRoundRect(panelRect, 40f, 40f, Paint(Paint.ANTI_ALIAS_FLAG).apply {
            color = 0xFFEFD9BE.toInt(); style = Paint.Style.STROKE; strokeWidth = 2f
        })

        // 来自「XX」的邀请
        val invitePaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            color = 0xFF4A2F18.toInt(); textSize = 40f; typeface = Typeface.DEFAULT_BOLD
            textAlign = Paint.Align.CENTER
        }
        // Null, empty or whitespace-only names fall back to the default family label.
        val fName = familyName?.takeIf { it.isNotBlank() } ?: "我们家"
        c.drawText("来自「$fName」的邀请", W / 2f, 806f, invitePaint)

        // 邀请码大块
        val codePaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            color = 0xFFA8541E.toInt(); textSize = 46f; typeface = Typeface.DEFAULT_BOLD
            textAlign = Paint.Align.CENTER
        }
        val codeText = "邀请码 $inviteCode"
        // The pill is the measured text width plus 96 px of padding, centred on W/2, so long codes
        // widen it symmetrically.
        val tw = codePaint.measureText(codeText) + dp(32f)
        val codeRect = RectF(W / 2f - tw / 2f, 842f, W / 2f + tw / 2f, 914f)
        c.drawRoundRect(codeRect, 36f, 36f, Paint(Paint.ANTI_ALIAS_FLAG).apply { color = 0xFFFBE9D2.toInt() })
        c.drawText(codeText, W / 2f, 896f, codePaint)

        // 分隔线
        c.drawLine(176f, 944f, W - 176f, 944f, Paint(Paint.ANTI_ALIAS_FLAG).apply {
            color = 0xFFEFD9BE.toInt(); strokeWidth = 2f
        })

        // 二维码
        val qrSize = dp(100f).toInt()
        // qrSize=300, so the code occupies x 390..690 and y 966..1266, leaving room for the hint
        // at baseline 1294.
        val qrBmp = makeQr(inviteUrl(inviteCode), qrSize)
        val qrLeft = (W - qrSize) / 2f
        c.drawBitmap(qrBmp, qrLeft, 966f, Paint(Paint.FILTER_BITMAP_FLAG))
        // 扫码提示
        val scanP = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            color = 0xFF6E5B4E.toInt(); textSize = dp(10f); textAlign = Paint.Align.CENTER
        }
        c.drawText("扫码加入我们家的生命时间轴", W / 2f, 1294f, scanP)

        // 底部说明
        val noteP = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            color = 0xFF8A6F55.toInt(); textSize = dp(8f); textAlign = Paint.Align.CENTER
        }
        c.drawText("邀请码请只发给家人 · 图片在本机生成、不含个人数据", W / 2f, 1336f, noteP)

        // 保存
        val outDir = File(context.cacheDir, "invite").also { if (!it.exists()) it.mkdirs() }
        // The millisecond timestamp gives each call a distinct name, so earlier cards are not
        // overwritten.
        val out = File(outDir, "mood_invite_${System.currentTimeMillis()}.png")
        FileOutputStream(out).use { bmp.compress(Bitmap.CompressFormat.PNG, 100, it) }
        // The bitmap is recycled only after compress has finished writing, and the caller receives
        // only the file.
        bmp.recycle()
        return out
    }

    /**
     * Paints a translucent rounded rect carrying a shadow layer. This draws a blurred shadow here
     * because the canvas is backed by a bitmap.
     */
    private fun softShadow(c: Canvas, r: RectF, rx: Float) {
        val shadowPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            color = 0x1A000000.toInt()
            setShadowLayer(20f, 0f, 8f, 0x33000000)
        }
        c.drawRoundRect(r, rx, rx, shadowPaint)
    }

    private fun makeQr(content: String, size: Int): Bitmap {
        // A margin of 0 makes the modules fill the whole size×size square. The white panel behind
        // the code supplies the quiet zone.
        val hints = mapOf(EncodeHintType.MARGIN to 0, EncodeHintType.CHARACTER_SET to "UTF-8")
        val matrix = QRCodeWriter().encode(content, BarcodeFormat.QR_CODE, size, size, hints)
        return Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888).also { bmp ->
            for (x in 0 until size) {
                for (y in 0 until size) {
                    // True matrix cells are dark modules and get opaque black, while all others
                    // get opaque white.
                    bmp.setPixel(x, y, if (matrix.get(x, y)) -16777216 else -1)
                }
            }
        }
    }

    /**
     * Greedy per-character wrapping, which suits text without spaces. A newline forces a break.
     */
    private fun wrap(text: String, paint: Paint, maxWidth: Float): List<String> {
        val lines = mutableListOf<String>()
        val cur = StringBuilder()
        for (ch in text) {
            if (ch == '\n') { lines += cur.toString(); cur.setLength(0); continue }
            // The cur.isNotEmpty() check means a single character wider than maxWidth still goes
            // on its own line instead of looping.
            if (paint.measureText(cur.toString() + ch) > maxWidth && cur.isNotEmpty()) {
                lines += cur.toString(); cur.setLength(0)
            }
            cur.append(ch)
        }
        if (cur.isNotEmpty()) lines += cur.toString()
        return lines
    }

    fun sharePng(context: Context, file: File, caption: String) {
        // Throws IllegalArgumentException if the file lies outside a root configured for this
        // FileProvider authority. The file must therefore stay under the path configured for it.
        val uri = FileProvider.getUriForFile(context, "com.dorrotix.app.fileprovider", file)
        val intent = Intent(Intent.ACTION_SEND).apply {
            type = "image/png"
            putExtra(Intent.EXTRA_STREAM, uri)
            putExtra(Intent.EXTRA_TEXT, caption)
            // Grants the receiving app temporary read access to the content URI. Without it, the
            // target app cannot open the image.
            addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        }
        context.startActivity(Intent.createChooser(intent, "分享心情邀请卡"))
    }
}
