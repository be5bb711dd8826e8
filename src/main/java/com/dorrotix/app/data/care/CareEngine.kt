/*
 * Turns members' birth and death dates and dated notes into upcoming care reminders using only
 * local rules. build walks each member, runs parseDate on the free-text date fields and daysUntil
 * on the month and day, then scans notes of kind DATE that mention 纪念 in the same way. Birthdays
 * and anniversaries are kept when due within leadDays, memorials only today or tomorrow, and the
 * list is sorted by nearness. Passing a fixed today makes results repeatable.
 */
package com.dorrotix.app.data.care

import com.dorrotix.app.data.local.entity.MemberEntity
import com.dorrotix.app.data.local.entity.PersonNoteEntity
import java.time.LocalDate
import java.time.temporal.ChronoUnit

/**
 * 人情关怀引擎（本地规则）。
 *
 * 从成员的生日(`birthDate`)、忌日(`deathDate`) 以及 note 中的纪念日，
 * 推算出近期的关怀项。
 */
object CareEngine {

    /** 解析 "YYYY-M-D"/"YYYY/M/D"/"YYYY年M月D日"，抽出 YYYY、月、日。取不到的返回 null。 */
    fun parseDate(s: String): Triple<Int, Int, Int>? {
        val t = s.trim()
        if (t.isBlank()) return null
        // 优先完整年月日
        Regex("(\\d{4})\\s*[-/年]\\s*(\\d{1,2})\\s*[-/月]\\s*(\\d{1,2})").find(t)?.let {
            val y = it.groupValues[1].toIntOrNull() ?: return@let
            val m = it.groupValues[2].toIntOrNull() ?: return@let
            val d = it.groupValues[3].toIntOrNull() ?: return@let
            if (m in 1..12 && d in 1..31) return Triple(y, m, d)
        }
        // 仅年月（日取 1）
        Regex("(\\d{4})\\s*[-/年]\\s*(\\d{1,2})").find(t)?.let {
            val y = it.groupValues[1].toIntOrNull() ?: return@let
            val m = it.groupValues[2].toIntOrNull() ?: return@let
            if (m in 1..12) return Triple(y, m, 1)
        }
        return null
    }

    /**
     * 计算某月日在 today 起今年(或明年)的“下次发生日”距天数。
     * 月日在该年无效时（如非闰年的 2 月 29 日）按 3 月 1 日计。
     */
    fun daysUntil(m: Int, d: Int, today: LocalDate): Int {
        val year = today.year
        // Any invalid pair, such as 2-29 in a non-leap year or 4-31, becomes March 1 of that year.
        var next = runCatching { LocalDate.of(year, m, d) }.getOrElse { LocalDate.of(year, 3, 1) }
        // A date already passed this year rolls to next year, so the result is 0..365; for
        // example, today 2024-12-30 and 1-2 gives 2025-01-02, which is 3 days.
        if (next.isBefore(today)) {
            next = runCatching { LocalDate.of(year + 1, m, d) }.getOrElse { LocalDate.of(year + 1, 3, 1) }
        }
        return ChronoUnit.DAYS.between(today, next).toInt()
    }

    /** 构建所有关怀项（生日 / 忌日 / 纪念日）。leadDays 天内的生日与纪念日纳入。 */
    fun build(
        members: List<MemberEntity>,
        notes: List<PersonNoteEntity>,
        today: LocalDate = LocalDate.now(),
        leadDays: Int = 3,
    ): List<CareItem> {
        val out = mutableListOf<CareItem>()

        for (mb in members) {
            // 生日
            parseDate(mb.birthDate)?.let { (y, bm, bd) ->
                if (!mb.deceased) {
                    val du = daysUntil(bm, bd, today)
                    if (du <= leadDays) {
                        // The age is only shown when du is 0, where this reduces to today.year -
                        // y; for example, born 1960 with the birthday today in 2024 gives 64.
                        val age = if (y > 0) today.year - y + if (du == 0) 0 else 1 else 0
                        val title = if (du == 0) "${mb.name} 今天生日" else "${mb.name} 还有 $du 天生日"
                        val body = if (du == 0) "${if (age > 0) "今天 $age 岁，" else ""}打个电话或录一句祝福" else "提前准备一句祝福"
                        out += CareItem("BIRTHDAY", mb.id, mb.name, title, body, du)
                    }
                }
            }
            // 忌日（前一天预告 + 当天）
            parseDate(mb.deathDate)?.let { (y, dm, dd) ->
                if (mb.deceased || mb.deathDate.isNotBlank()) {
                    val du = daysUntil(dm, dd, today)
                    // Memorials ignore leadDays: only the day itself (0) or the day before (1)
                    // qualify.
                    if (du <= 1) {
                        val yearsGone = if (y > 0) today.plusDays(du.toLong()).year - y else 0
                        val title = (if (du == 0) "" else "明天是 ") + "${mb.name} 的忌日"
                        val body = (if (yearsGone > 0) "离开 $yearsGone 年了。" else "") + "可以翻一张老照片，说一句想说的话"
                        out += CareItem("MEMORIAL", mb.id, mb.name, title, body, du)
                    }
                }
            }
        }

        // note 中的纪念日（DATE 类且含“纪念”）
        for (n in notes.filter { it.kind == "DATE" }) {
            val c = n.content
            if (!c.contains("纪念")) continue
            // Only a full year-month-day substring is taken, so a note holding just a year and
            // month never produces an item.
            Regex("(\\d{4}\\s*[-/年]\\s*\\d{1,2}\\s*[-/月]\\s*\\d{1,2})").find(c)?.value?.let { ds ->
                parseDate(ds)?.let { (y, am, ad) ->
                    val du = daysUntil(am, ad, today)
                    if (du <= leadDays) {
                        // If memberId matches no member, the item has an empty person and the
                        // title drops the name prefix.
                        val who = members.find { it.id == n.memberId }?.name ?: ""
                        val years = if (y > 0) today.plusDays(du.toLong()).year - y else 0
                        val title = (if (who.isNotBlank()) "$who 的" else "") + (if (c.contains("结婚")) "结婚纪念日" else "纪念日") + (if (du == 0) " · 今天" else " · $du 天后")
                        val body = if (years > 0) "$years 年了，值得一起吃顿饭" else "值得一起吃顿饭"
                        out += CareItem("ANNIVERSARY", n.memberId, who, title, body, du)
                    }
                }
            }
        }

        // Ties on days are ordered by the type string alphabetically: ANNIVERSARY, BIRTHDAY,
        // MEMORIAL.
        return out.sortedWith(compareBy({ it.daysUntil }, { it.type }))
    }
}
