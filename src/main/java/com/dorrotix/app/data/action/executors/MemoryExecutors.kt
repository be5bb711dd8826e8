/*
 * Drives the memory-save card flow. propose turns slots into a confirmation card. apply writes one
 * event through the repository and returns a done card with an Event undo token. undo deletes that
 * event by its id. The object keeps no state, so everything persists in the repository and the
 * token.
 */
package com.dorrotix.app.data.action.executors

import com.dorrotix.app.data.action.CardAction
import com.dorrotix.app.data.action.CardField
import com.dorrotix.app.data.action.CardKind
import com.dorrotix.app.data.action.CardSpec
import com.dorrotix.app.data.action.CardStatus
import com.dorrotix.app.data.action.Slots
import com.dorrotix.app.data.local.entity.MemberEntity
import com.dorrotix.app.data.repository.AppRepository

/**
 * 家族大事记执行器（memory.save），只存本机。
 * 撤销靠记着存入时的 event id，删掉即可。
 */
internal object MemoryExecutors {

    fun propose(slots: Slots, member: MemberEntity?, memberHint: String?): CardSpec {
        val name = memberLabelOf(member)
        // True when no member hint was given, or when the hint matched a real non-self member.
        // False selects the warning note added to the title.
        val resolved = memberResolved(member, memberHint)
        val year = slots.str("year")
        val event = slots.str("event")
        val text = slots.str("text").orEmpty()

        val fields = buildList {
            add(CardField("成员", name))
            if (year != null) add(CardField("年份", "$year 年"))
            if (event != null) add(CardField("事件", event))
            if (text.isNotBlank()) add(CardField("原文", text))
        }
        // Empty when the member was resolved. Otherwise it is appended to the title so the user
        // sees that the named member is a guess.
        val note = if (resolved) "" else "（没说清是哪位家人，先按「$name」记，可确认前修改）"
        return CardSpec(
            kind = CardKind.MEMORY,
            sourceNote = "你说到了一件值得记住的事，我整理了一下$note",
            title = "存进家族大事记？",
            fields = fields,
            actions = listOf(
                CardAction("confirm", "确认存档", primary = true),
                CardAction("cancel", "不用了"),
            ),
            undoable = true,
            actionId = "memory.save",
        )
    }

    suspend fun apply(repo: AppRepository, slots: Slots, member: MemberEntity?): ApplyResult {
        val name = memberLabelOf(member)
        val year = slots.str("year")
        val event = slots.str("event")
        slots.str("text")

        // For example, name "爷爷", year "1978" and event "参军" give "爷爷 1978年参军". The label "你" is
        // dropped, and if nothing remains the title falls back to the default.
        val title = buildString {
            if (name.isNotBlank() && name != "你") append(name).append(" ")
            if (year != null) append(year).append("年")
            if (event != null) append(event)
        }.trim().ifBlank { "家人的一件事" }

        // For example, year "1978" gives "1978年 · 来自小顺对话". Without a year only the source suffix
        // is stored.
        val date = buildString {
            if (year != null) append(year).append("年 · ")
            append("来自小顺对话")
        }
        // Only the stored title is cut to 30 characters. The result card below shows the full
        // title.
        val eventId = repo.addEvent(emojiFor(event), title.take(30), date)

        val card = CardSpec(
            kind = CardKind.MEMORY,
            sourceNote = "已存入家族大事记（仅存本机）",
            title = "已存入 ✓",
            fields = listOf(
                CardField("标题", title),
                CardField("成员", name),
                CardField("备注", date),
            ),
            actions = listOf(CardAction("undo", "撤销")),
            undoable = true,
            status = CardStatus.DONE,
            actionId = "memory.save",
        )
        // The token carries the new row's id so undo can delete exactly this event.
        return ApplyResult(card, UndoToken.Event(eventId))
    }

    suspend fun undo(repo: AppRepository, token: UndoToken): CardSpec {
        // Tokens of any other variant return a cancelled card without touching the repository.
        val t = token as? UndoToken.Event ?: return cancelledCard("没有可撤销的记忆")
        repo.deleteEventById(t.eventId)
        return cancelledCard("已撤销这条大事记")
    }

    /**
     * Matching is on the exact event string. Null or unlisted events get the pin.
     */
    private fun emojiFor(event: String?): String = when (event) {
        "出生" -> "👶"
        "毕业" -> "🎓"
        "考上" -> "🎓"
        "下岗", "参加工作" -> "💼"
        "结婚" -> "💍"
        "娶妻" -> "💍"
        "生下" -> "👶"
        "参军" -> "🎖️"
        "入伍" -> "🎖️"
        "当兵" -> "🎖️"
        "复员" -> "🎖️"
        "创业" -> "🏪"
        "开店" -> "🏪"
        "出嫁" -> "💍"
        "去世" -> "🕯️"
        "过世" -> "🕯️"
        "逝世" -> "🕯️"
        "搬家" -> "🏠"
        "退休" -> "🌇"
        "入党" -> "🚩"
        "转业" -> "🎖️"
        else -> "📌"
    }

    /** 成员是否真解析到了（不是 fallback 到自己）。 */
    private fun memberResolved(member: MemberEntity?, hint: String?): Boolean {
        // A member that is self never counts as resolved. Otherwise the hint must be a substring
        // of the relation or the name.
        if (hint.isNullOrBlank()) return true
        if (member == null) return false
        return !member.isSelf && (member.relation.contains(hint) || member.name.contains(hint))
    }
}
