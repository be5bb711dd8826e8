/*
 * Turns one source record into a timeline entry using only local, deterministic rules, with no
 * state kept between calls. toEvent first checks the key fields and works out the timestamps. It
 * then branches on the record variant (text, voice, photo or metric) to build an intermediate
 * Mapped holding the category, title, summary and original text. Last, it adds the fields every
 * variant shares, including the stable id from eventId.
 */
package com.dorrotix.app.data.timeline

import com.dorrotix.app.sylavo.timeline.TimelineCategory
import com.dorrotix.app.sylavo.timeline.TimelineEvent
import com.dorrotix.app.sylavo.timeline.TimelineVerification
import com.dorrotix.app.sylavo.timeline.TimelineVisibility

/**
 * 纯函数 [MirrorEvent] -> [TimelineEvent] 映射。
 *
 * 只做"把能确定的字段落进时间线"：标题用用户自己的词模板化、摘要在来源内容上做确定性
 * 裁剪。不调用任何远端模型，不下"健康诊断"结论：指标只记录本人自述，
 * `verification = SOURCE_CONFIRMED`。
 *
 * 无副作用、无 Context / DB 依赖。
 */
object MirrorMapper {

    /** 标题上限（卡片一行即可读完）。 */
    const val TITLE_MAX = 24

    /** 摘要上限；原文保存在 [TimelineEvent.originalText]。 */
    const val SUMMARY_MAX = 120

    /** 同一来源记录稳定的时间线 id（供 [TimelineMirror] 幂等判重）。 */
    fun eventId(ev: MirrorEvent): String =
        TimelineEvent.legacyId(ev.sourceType, ev.recordId)

    /**
     * 映射为一条可直接入库的 [TimelineEvent]（`isPrivate = false`；可见性由
     * `visibility / visibleRoles` 表达）。
     *
     * @param now 镜像时间（记录创建时间）；时间线自身的来源时间用 [MirrorEvent.occurredAt]。
     *            `occurredAt <= 0`（来源记录缺时间）时退回 [now]。
     * @throws IllegalArgumentException 来源记录关键字段缺失（空 recordId / 负 personId）。
     */
    fun toEvent(ev: MirrorEvent, now: Long = System.currentTimeMillis()): TimelineEvent {
        // These checks run before any mapping, so a bad record throws IllegalArgumentException and
        // never yields a partial event.
        require(ev.recordId.isNotBlank()) { "recordId must not be blank" }
        require(ev.personId >= 0) { "personId must not be negative" }
        // 时间线来源时间用记录真实发生时间；来源记录缺时间(<=0)退回镜像时间，避免写 1970。
        val eventTime = if (ev.occurredAt > 0) ev.occurredAt else now
        // t becomes createdAt and updatedAt; it only falls back to eventTime when now is not
        // positive, for example now = 0 and occurredAt = 500 gives t = 500.
        val t = if (now > 0) now else eventTime
        // The id depends only on sourceType and recordId, so mapping the same record again gives
        // the same id.
        val id = eventId(ev)
        val m = when (ev) {
            is MirrorEvent.Text -> {
                val text = ev.text.trim()
                // 取首个非空行作标题来源，避免开头的空行/前导空白进入标题。
                val firstLine = text.lineSequence().firstOrNull { it.isNotBlank() }?.trim().orEmpty()
                // autoTitle is used only when ev.title is blank; text that is empty or all
                // whitespace gets the fixed fallback title.
                val autoTitle = when {
                    // clip keeps at most TITLE_MAX characters, so a 30-character line becomes 24
                    // characters plus "…".
                    firstLine.isNotEmpty() -> clip(firstLine, TITLE_MAX)
                    else -> "随手记"
                }
                Mapped(
                    category = ev.category,
                    title = if (ev.title.isNotBlank()) clip(ev.title.trim(), TITLE_MAX) else autoTitle,
                    summary = clip(text, SUMMARY_MAX),
                    originalText = text
                )
            }
            is MirrorEvent.Voice -> {
                val transcript = ev.transcript.trim()
                Mapped(
                    category = TimelineCategory.VOICE_NOTE,
                    title = "语音记录",
                    summary = if (transcript.isEmpty()) {
                        "一段语音记录（未转写）" + durationHint(ev.durationMs)
                    } else {
                        // Only the summary is clipped; originalText keeps the full trimmed
                        // transcript.
                        clip(transcript, SUMMARY_MAX)
                    },
                    originalText = transcript
                )
            }
            is MirrorEvent.Photo -> {
                val caption = ev.caption.trim()
                Mapped(
                    category = TimelineCategory.PHOTO_MEMORY,
                    title = if (caption.isEmpty()) "照片" else clip(caption, TITLE_MAX),
                    summary = if (caption.isEmpty()) "一张照片（没有加说明）" else clip(caption, SUMMARY_MAX),
                    originalText = caption
                )
            }
            is MirrorEvent.Metric -> {
                // Value and unit are joined with no space: value " 72 " and unit "bpm" give
                // "72bpm", and name "心率" then gives body "心率 72bpm". A blank name leaves just the
                // value, because the outer trim drops the leading space.
                val value = (ev.value.trim() + ev.unit.trim()).trim()
                val body = ("${ev.name.trim()} $value").trim()
                Mapped(
                    // 指标归"健康观察"；写明"本人自述"，不下任何诊断结论。
                    category = TimelineCategory.HEALTH_OBSERVATION,
                    title = "指标记录",
                    summary = "${body}（本人自述）",
                    originalText = ""
                )
            }
        }
        // Because t equals now whenever occurredAt is not positive, occurredAt here always matches
        // eventTime. visibleRoles is cleared unless visibility is ROLES.
        return TimelineEvent(
            id = id,
            personId = ev.personId,
            occurredAt = if (ev.occurredAt > 0) ev.occurredAt else t,
            category = m.category,
            title = m.title,
            summary = m.summary,
            sourceType = ev.sourceType,
            sourceRecordId = ev.recordId,
            originalText = m.originalText,
            aiGenerated = false,
            verification = TimelineVerification.SOURCE_CONFIRMED,
            visibility = ev.visibility,
            visibleRoles = if (ev.visibility == TimelineVisibility.ROLES) ev.visibleRoles else "",
            createdAt = t,
            updatedAt = t
        )
    }

    // 确定性裁剪：超长加 … 省略；不改写语义。
    private fun clip(text: String, max: Int): String =
        if (text.length <= max) text else text.take(max) + "…"

    /**
     * Integer division rounds down and coerceAtLeast(1) lifts short clips, so 500 ms shows 1 秒 and
     * 2500 ms shows 2 秒. A duration of 0 or less adds no suffix.
     */
    private fun durationHint(durationMs: Long): String =
        if (durationMs > 0) "，约 ${(durationMs / 1000L).coerceAtLeast(1)} 秒" else ""

    /**
     * Mapped holds only the per-variant fields; toEvent fills in everything else.
     */
    private data class Mapped(
        val category: TimelineCategory,
        val title: String,
        val summary: String,
        val originalText: String
    )
}
