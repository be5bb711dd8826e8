/*
 * Routes a trimmed speech transcript by keyword matching, then persists diet and medicine entries.
 * classify only inspects text: it checks vitals words first, then medicine, then diet, so an
 * earlier list wins when a transcript matches several, and it packs the route, a cleaned value and
 * a reply into a VoicePlan. apply takes that plan, writes to today's diet row or the medicine log,
 * and returns a receipt string. Other kinds get a handoff reply with nothing written.
 */
package com.dorrotix.app.data.ai

import android.content.Context
import com.dorrotix.app.data.local.AppDatabase
import com.dorrotix.app.data.local.entity.DietEntity
import com.dorrotix.app.data.local.entity.MedicineLogEntity
import java.time.LocalDate
import java.time.LocalTime

/** ASR 转写 → 分类器 [VoiceClassify] 负责分流。
 *
 * 4 路：[VoiceKind.VITALS] / [VoiceKind.DIET] / [VoiceKind.MED] / [VoiceKind.NONE]；
 * 饮食写入当天的 [DietEntity]，服药写入服药记录；识别不出时回话问一句，不乱记。
 */
object VoiceClassify {

    private val vitalsWords = listOf("", "", "", "", "", "", "")
    private val medWords = listOf("", "", "", "", "", "", "", "", "", "", "", "")
    private val dietWords = listOf(
        "", "", "", "", "", "", "", "", "", "", "",
        "", "", "", "", "", "", "", "", "", "", "",
    )

    fun classify(raw: String): VoicePlan {
        val s = raw.trim()
        if (s.isBlank()) return VoicePlan(VoiceKind.NONE, s, "")
        // Vitals keep the whole trimmed text; apply stores nothing for them.
        if (vitalsWords.any { s.contains(it) })
            return VoicePlan(VoiceKind.VITALS, s, "")
        val med = medWords.firstOrNull { s.contains(it) }
        if (med != null) {
            val cleaned = s.replace("", "").replace("", "")
                .substringAfter("")
                .substringAfter("")
                .substringBefore("")
                .trim()
            // If stripping leaves nothing, the matched keyword itself becomes the stored value.
            val v = if (cleaned.isNotBlank()) cleaned else med
            return VoicePlan(VoiceKind.MED, v, "" + v + "")
        }
        val diet = dietWords.firstOrNull { s.contains(it) }
        if (diet != null) {
            val cleaned = s
                .replace("", "").replace("", "")
                .replace("", "").replace("", "")
                .removePrefix("").removePrefix("")
                .removePrefix("").removePrefix("")
                .trim()
                .trimEnd(*charArrayOf())
            // Unlike the medicine branch, the fallback here is the whole trimmed transcript.
            val v = if (cleaned.isNotBlank()) cleaned else s
            return VoicePlan(VoiceKind.DIET, v, "" + v + "")
        }
        // 不确定 → 问一句 / 不乱记
        return VoicePlan(
            VoiceKind.NONE,
            s,
            "" + s + "」吗？再说一次，我帮您记",
        )
    }

    /** @return 入库后回执给用户的文本；写入失败时抛出，不回执 */
    suspend fun apply(
        ctx: Context,
        plan: VoicePlan,
        memberId: Long = 0L,
    ): String {
        val db = AppDatabase.getInstance(ctx)
        // The ISO date string, together with memberId, identifies the day's diet row.
        val today = LocalDate.now().toString()
        when (plan.kind) {
            VoiceKind.DIET -> {
                val dao = db.dietDao()
                // A failed lookup is treated like a missing row, so a fresh DietEntity for today
                // is built instead.
                val cur = try {
                    dao.getToday(memberId, today)
                } catch (e: Throwable) {
                    null
                } ?: DietEntity(memberId, today)
                val hour = LocalTime.now().hour
                // The slot comes from the current hour: hours 0–9 go to breakfast, 10–14 to lunch,
                // and 15 onward to dinner; 14:59 has hour 14 and lands in lunch.
                val updated = when {
                    hour < 10 -> cur.copy(breakfast = join(cur.breakfast, plan.value))
                    hour < 15 -> cur.copy(lunch = join(cur.lunch, plan.value))
                    else -> cur.copy(dinner = join(cur.dinner, plan.value))
                }
                // Errors here are not caught, so they reach the caller and no receipt is returned.
                dao.upsert(updated)
                return "已记进今天的饮食：${plan.value}"
            }
            VoiceKind.MED -> {
                val dao = db.medicineDao()
                // The log entry gets medId 0, the current epoch millis and source "voice".
                dao.insertLog(
                    MedicineLogEntity(
                        medId = 0,
                        memberId = memberId,
                        name = plan.value,
                        takenAt = System.currentTimeMillis(),
                        source = "voice",
                    )
                )
                return "已记进服药记录：${plan.value}"
            }
            else -> return "这条已经交给小顺了"
        }
    }

    /**
     * Appends to the slot's existing text; a blank slot just takes the new entry.
     */
    private fun join(old: String, add: String): String =
        if (old.isBlank()) add else old + "" + add
}
