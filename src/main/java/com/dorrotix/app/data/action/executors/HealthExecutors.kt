/*
 * Turns parsed slots into health cards: propose builds a confirmation card, apply merges the slot
 * values into the member's row for today and saves it, undo restores the row that existed before,
 * and trend sums up recent rows. propose and apply share collectedMetrics for the metrics line, so
 * the preview and the done card show the same text. apply hands undo an UndoToken.Health holding
 * the earlier row, so undo must get the token from that same apply. A null member maps to id 0L in
 * apply and trend. memberResolved decides whether a "member not found" note is added.
 */
package com.dorrotix.app.data.action.executors

import com.dorrotix.app.data.action.CardAction
import com.dorrotix.app.data.action.CardField
import com.dorrotix.app.data.action.CardKind
import com.dorrotix.app.data.action.CardSpec
import com.dorrotix.app.data.action.CardStatus
import com.dorrotix.app.data.action.Slots
import com.dorrotix.app.data.local.entity.HealthEntity
import com.dorrotix.app.data.local.entity.MemberEntity
import com.dorrotix.app.data.repository.AppRepository
import java.time.LocalDate
import java.time.format.DateTimeFormatter

/**
 * 执行器：生活记录的记录、撤销与汇总。
 *
 * 非诊断：卡尾统一免责。
 */
object HealthExecutors {

    /**
     * Attached to the proposal, done and trend cards built here.
     */
    const val DISCLAIMER = "以上为你亲自记录的内容，仅保存在本机；本应用不提供任何判断或建议。"

    /**
     * 槽位里的人 → 成员：没点名（称谓/姓名）时是「自己」；点了名就按称谓、姓名匹配，
     * 匹配不到返回 null，不回退到别人名下。
     */
    suspend fun resolveMember(repo: AppRepository, slots: Slots): MemberEntity? {
        val hint = slots.relation.ifEmpty { slots.memberName }
        if (hint.isEmpty()) return repo.getSelfMember()
        return repo.findMemberByHint(hint)?.takeIf { matchesHint(it, hint) }
    }

    /** A non-blank relation or name that contains the hint or is contained in it. */
    private fun matchesHint(m: MemberEntity, hint: String): Boolean =
        (m.relation.isNotBlank() && (m.relation.contains(hint) || hint.contains(m.relation))) ||
            (m.name.isNotBlank() && (m.name.contains(hint) || hint.contains(m.name)))

    // ---------- health.log ----------
    fun propose(slots: Slots, member: MemberEntity?, memberHint: String?): CardSpec {
        val who = memberLabelOf(member)
        val fields = mutableListOf<CardField>().apply {
            add(CardField("成员", who))
            collectedMetrics(slots, this)
        }
        // The tail is non-empty only when a member hint was given but did not resolve, per
        // memberResolved.
        val tail = if (memberResolved(member, memberHint)) ""
        else "（未找到成员「$memberHint」，将先记到你自己名下，可在首页切换/添加成员后再记）"
        return CardSpec(
            kind = CardKind.HEALTH,
            sourceNote = "你说到了一些日常细节，我帮你记进${who}的生活记录$tail",
            title = "记一条生活记录？",
            fields = fields,
            actions = listOf(CardAction("confirm", "确认存档", primary = true), CardAction("cancel", "不用了")),
            undoable = true,
            footnote = DISCLAIMER,
            actionId = "health.log",
        )
    }

    suspend fun apply(repo: AppRepository, slots: Slots, member: MemberEntity?): ApplyResult {
        val who = memberLabelOf(member)
        // A null member stores under id 0L; trend reads with the same fallback.
        val memberId = member?.id ?: 0L
        val today = AppRepository.todayKey()

        val before = repo.getTodayHealth(memberId)
        // Each slot overrides a column only when present, and missing slots keep the earlier
        // value, so logs on the same day merge. For example, steps=5000 in the morning and
        // heartRate=70 later leave one row holding both.
        val base = before ?: HealthEntity(memberId, today)
        val health = base.copy(
            memberId = memberId,
            dateKey = today,
            steps = slots.int_("steps") ?: base.steps,
            heartRate = slots.int_("heartRate") ?: base.heartRate,
            sleepHours = slots.float_("sleep_h") ?: base.sleepHours,
            systolic = (slots.int_("bp_sys") ?: slots.int_("bp")) ?: base.systolic,
            diastolic = slots.int_("bp_dia") ?: base.diastolic,
            glucose = slots.float_("glucose") ?: base.glucose,
            weightKg = slots.float_("weight_kg") ?: base.weightKg,
            temperature = slots.float_("temperature") ?: base.temperature,
        )
        repo.saveHealth(health)  // 本机写入，不上传云端

        val fields = mutableListOf<CardField>().apply {
            add(CardField("成员", who))
            collectedMetrics(slots, this)
            add(CardField("存入", "${who}的生活记录 · $today"))
        }
        val card = CardSpec(
            kind = CardKind.HEALTH,
            sourceNote = "已按你的确认记入${who}的生活记录（仅存本机）",
            title = "已记录 ✓",
            fields = fields,
            actions = listOf(CardAction("undo", "撤销")),
            undoable = true,
            status = CardStatus.DONE,
            footnote = DISCLAIMER,
            actionId = "health.log",
        )
        // 撤销时以写入前的快照回滚；没有快照则清空写入当天的记录。
        return ApplyResult(card, UndoToken.Health(memberId = memberId, prev = before ?: HealthEntity(memberId, today), eventId = null))
    }

    suspend fun undo(repo: AppRepository, token: UndoToken?): CardSpec {
        // A null or non-health token returns a cancelled card without touching the repository.
        val t = token as? UndoToken.Health ?: return cancelledCard("没有可撤销的记录")
        // The date read at undo time only tells whether the snapshot's day is still today.
        val today = AppRepository.todayKey()
        // 回滚到快照；跨过零点时写回写入那天，不动新一天的记录。
        val prev = t.prev ?: HealthEntity(memberId = t.memberId, dateKey = today)
        if (prev.dateKey == today) repo.saveHealth(prev) else repo.importHealth(prev)
        // apply here always passes a null eventId, so this branch runs only for tokens that carry
        // one.
        t.eventId?.let { repo.deleteEventById(it) }
        return cancelledCard("已撤销这次记录")
    }

    // ---------- health.trend ----------
    suspend fun trend(repo: AppRepository, member: MemberEntity?, memberHint: String?, days: Int): CardSpec {
        val who = memberLabelOf(member)
        val memberId = member?.id ?: 0L
        // For days=7 this is the date seven days before today in ISO yyyy-MM-dd form, which is the
        // format passed to the repository query.
        val since = LocalDate.now().minusDays(days.toLong())
            .format(DateTimeFormatter.ISO_LOCAL_DATE)
        val rows = repo.getRecentHealthOnce(memberId, since)

        // Only positive values count, so a day that has steps but no sleep does not lower the
        // sleep average. For example, sleep values 7, 0 and 8 average to 7.5.
        val sleepVals = rows.map { it.sleepHours.toDouble() }.filter { it > 0.0 }
        val hrVals = rows.map { it.heartRate.toDouble() }.filter { it > 0.0 }

        // 只展示记录天数与平均值，不做解释或结论。
        val fields = mutableListOf<CardField>().apply {
            add(CardField("成员", who))
            add(CardField("统计区间", "最近 $days 天"))
            // This counts every returned row, even rows with no sleep or heart rate.
            add(CardField("记录天数", "${rows.size} 天"))
            val densityParts = mutableListOf<String>()
            if (sleepVals.isNotEmpty()) densityParts.add("${trimNum(sleepVals.average().toFloat())} 小时")
            // toInt truncates, so 71.8 shows as 71.
            if (hrVals.isNotEmpty()) densityParts.add(hrVals.average().toInt().toString())
            // The line is left out when neither average has any data.
            if (densityParts.isNotEmpty()) add(CardField("生活记录", "平均 ${densityParts.joinToString(" · ")}"))
            val emptyNote = if (rows.isEmpty()) "这段时间还没有记录，想记的时候跟我说一声就行。" else ""
            if (emptyNote.isNotEmpty()) add(CardField("记录说明", emptyNote))
        }

        return CardSpec(
            kind = CardKind.TREND,
            sourceNote = "${who}最近 $days 天的生活记录汇总（本机聚合，未上传）" +
                if (memberResolved(member, memberHint)) "" else "（未找到成员「$memberHint」，以上为你的记录）",
            title = "生活记录汇总",
            fields = fields,
            actions = emptyList(),
            footnote = DISCLAIMER,
            actionId = "health.trend",
        )
    }

    // ---- 工具函数 ----
    /** 把槽位里本次确认的健康指标收成字段行。 */
    private fun collectedMetrics(slots: Slots, fields: MutableList<CardField>) {
        val parts = mutableListOf<String>()
        val sys = slots.int_("bp_sys") ?: slots.int_("bp")
        val dia = slots.int_("bp_dia")
        if (sys != null) parts += if (dia != null) "血压 $sys/$dia" else "血压 $sys"
        // Heart rate is shown as a bare number, with no label or unit.
        slots.int_("heartRate")?.let { parts += "$it" }
        slots.float_("sleep_h")?.let { parts += "${trimNum(it)} 小时" }
        slots.int_("steps")?.let { parts += "$it 步" }
        slots.float_("glucose")?.let { parts += "血糖 ${trimNum(it)}" }
        slots.float_("weight_kg")?.let { parts += "体重 ${trimNum(it)} 公斤" }
        slots.float_("temperature")?.let { parts += "体温 ${trimNum(it)} 度" }
        // If no metric slot is filled, no metrics line is added.
        if (parts.isNotEmpty()) fields.add(CardField("生活记录", parts.joinToString(" · ")))
    }

    /** 提到了成员但没有匹配到非本人的成员时返回 false。 */
    private fun memberResolved(member: MemberEntity?, hint: String?): Boolean {
        // With no hint there is nothing to match, so the member counts as resolved.
        if (hint.isNullOrBlank()) return true
        if (member == null) return false
        // A match needs a non-self member that resolveMember's test accepts, so a hint that
        // resolved to the user's own member still adds the note.
        return !member.isSelf && matchesHint(member, hint)
    }
}
