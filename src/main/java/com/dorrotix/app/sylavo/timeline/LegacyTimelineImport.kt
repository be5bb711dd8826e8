/*
 * Converts rows from older local tables (health metrics, medicine logs, family events, diet and
 * daily check-ins) into TimelineEvent records. Each from* function stands alone: it takes a batch
 * of rows plus a caller-supplied now, which is used whenever a row has no usable time. The key
 * passed to TimelineEvent.legacyId is either the row id or "memberId:dateKey", and the same string
 * is stored as sourceRecordId. Every produced event is SOURCE_CONFIRMED and PRIVATE, and its createdAt
 * and updatedAt both equal occurredAt.
 */
package com.dorrotix.app.sylavo.timeline

import com.dorrotix.app.data.local.entity.CheckInEntity
import com.dorrotix.app.data.local.entity.DietEntity
import com.dorrotix.app.data.local.entity.EventEntity
import com.dorrotix.app.data.local.entity.HealthEntity
import com.dorrotix.app.data.local.entity.MedicineLogEntity
import java.time.LocalDate
import java.time.ZoneId
import java.util.Locale

/**
 * 旧数据 → TimelineEvent 的适配层。
 */
object LegacyTimelineImport {

    /**
     * A metric is included only when it is positive, so zero means not recorded, and a row with no
     * positive metric yields no event. Blood pressure appears if either side is positive, e.g.
     * systolic 120 with diastolic 0 gives "血压 120/0".
     */
    fun fromHealth(rows: List<HealthEntity>, now: Long): List<TimelineEvent> =
        rows.mapNotNull { e ->
            val parts = buildList {
                if (e.steps > 0) add("步数 ${e.steps}")
                if (e.heartRate > 0) add("心率 ${e.heartRate}")
                if (e.sleepHours > 0f) add("睡眠 ${trimFloat(e.sleepHours)} 小时")
                if (e.systolic > 0 || e.diastolic > 0) add("血压 ${e.systolic}/${e.diastolic}")
                if (e.glucose > 0f) add("血糖 ${trimFloat(e.glucose)}")
                if (e.weightKg > 0f) add("体重 ${trimFloat(e.weightKg)} kg")
                if (e.temperature > 0f) add("体温 ${trimFloat(e.temperature)}")
            }
            if (parts.isEmpty()) return@mapNotNull null
            // Daily rows carry only a date, so they are placed at local noon of dateKey through
            // epochOf, with now as the fallback.
            val occurredAt = epochOf(e.dateKey, now)
            TimelineEvent(
                id = TimelineEvent.legacyId(
                    TimelineSourceType.LEGACY_HEALTH_RECORD,
                    "${e.memberId}:${e.dateKey}",
                ),
                personId = e.memberId,
                occurredAt = occurredAt,
                category = TimelineCategory.HEALTH_OBSERVATION,
                title = "生理指标记录",
                summary = parts.joinToString("，"),
                sourceType = TimelineSourceType.LEGACY_HEALTH_RECORD,
                sourceRecordId = "${e.memberId}:${e.dateKey}",
                originalText = "",
                false,
                verification = TimelineVerification.SOURCE_CONFIRMED,
                visibility = TimelineVisibility.PRIVATE,
                createdAt = occurredAt,
                updatedAt = occurredAt,
            )
        }

    /**
     * Every medicine log becomes an event with no filtering. A takenAt of zero or below falls back
     * to now.
     */
    fun fromMedicineLogs(rows: List<MedicineLogEntity>, now: Long): List<TimelineEvent> =
        rows.map { e ->
            val occurredAt = if (e.takenAt > 0) e.takenAt else now
            TimelineEvent(
                id = TimelineEvent.legacyId(
                    TimelineSourceType.LEGACY_MEDICINE_LOG,
                    e.id.toString(),
                ),
                personId = e.memberId,
                occurredAt = occurredAt,
                category = TimelineCategory.MEDICINE,
                title = "服药记录 · ${e.name}",
                summary = "记录一次服药（本人自述，不做药效判断）",
                sourceType = TimelineSourceType.LEGACY_MEDICINE_LOG,
                sourceRecordId = e.id.toString(),
                originalText = "",
                verification = TimelineVerification.SOURCE_CONFIRMED,
                visibility = TimelineVisibility.PRIVATE,
                createdAt = occurredAt,
                updatedAt = occurredAt,
            )
        }

    /**
     * Family events are not tied to a member, so memberId is always 0, and rows with a blank title
     * are dropped. meta fills both summary and originalText.
     */
    fun fromFamilyEvents(rows: List<EventEntity>, now: Long): List<TimelineEvent> =
        rows.mapNotNull { e ->
            if (e.title.isBlank()) return@mapNotNull null
            val occurredAt = if (e.timestamp > 0) e.timestamp else now
            TimelineEvent(
                id = TimelineEvent.legacyId(
                    TimelineSourceType.LEGACY_FAMILY_EVENT,
                    e.id.toString(),
                ),
                personId = 0,
                occurredAt = occurredAt,
                category = TimelineCategory.FAMILY_EVENT,
                title = e.title,
                summary = e.meta,
                sourceType = TimelineSourceType.LEGACY_FAMILY_EVENT,
                sourceRecordId = e.id.toString(),
                originalText = e.meta,
                verification = TimelineVerification.SOURCE_CONFIRMED,
                visibility = TimelineVisibility.PRIVATE,
                createdAt = occurredAt,
                updatedAt = occurredAt,
            )
        }

    /**
     * Rows whose hasAny is false are skipped. The parts are joined with a full-width semicolon, so
     * a row with only lunch and 6 cups of water reads "午：…；饮水 6 杯".
     */
    fun fromDiet(rows: List<DietEntity>, now: Long): List<TimelineEvent> =
        rows.mapNotNull { e ->
            if (!e.hasAny) return@mapNotNull null
            val parts = buildList {
                if (e.breakfast.isNotBlank()) add("早：${e.breakfast}")
                if (e.lunch.isNotBlank()) add("午：${e.lunch}")
                if (e.dinner.isNotBlank()) add("晚：${e.dinner}")
                if (e.waterCups > 0) add("饮水 ${e.waterCups} 杯")
                if (e.calories > 0) add("热量 ${e.calories} 千卡")
            }
            val occurredAt = epochOf(e.dateKey, now)
            TimelineEvent(
                id = TimelineEvent.legacyId(
                    TimelineSourceType.LEGACY_DIET_RECORD,
                    "${e.memberId}:${e.dateKey}",
                ),
                personId = e.memberId,
                occurredAt = occurredAt,
                category = TimelineCategory.DIET,
                title = "饮食记录",
                summary = parts.joinToString("；"),
                sourceType = TimelineSourceType.LEGACY_DIET_RECORD,
                sourceRecordId = "${e.memberId}:${e.dateKey}",
                verification = TimelineVerification.SOURCE_CONFIRMED,
                visibility = TimelineVisibility.PRIVATE,
                createdAt = occurredAt,
                updatedAt = occurredAt,
            )
        }

    /**
     * Each true flag adds its label in a fixed order, and a day with nothing done yields no event.
     * For example, water and exercise give "已完成：喝水、运动".
     */
    fun fromCheckIns(rows: List<CheckInEntity>, now: Long): List<TimelineEvent> =
        rows.mapNotNull { e ->
            val done = buildList {
                if (e.doneEarly) add("早睡")
                if (e.doneWater) add("喝水")
                if (e.doneExercise) add("运动")
                if (e.doneMeditate) add("静心")
                if (e.doneDiet) add("饮食")
            }
            if (done.isEmpty()) return@mapNotNull null
            val occurredAt = epochOf(e.dateKey, now)
            TimelineEvent(
                id = TimelineEvent.legacyId(
                    TimelineSourceType.LEGACY_CHECK_IN,
                    "${e.memberId}:${e.dateKey}",
                ),
                personId = e.memberId,
                occurredAt = occurredAt,
                category = TimelineCategory.DAILY_CHECK_IN,
                title = "每日打卡",
                summary = "已完成：${done.joinToString("、")}",
                sourceType = TimelineSourceType.LEGACY_CHECK_IN,
                sourceRecordId = "${e.memberId}:${e.dateKey}",
                verification = TimelineVerification.SOURCE_CONFIRMED,
                visibility = TimelineVisibility.PRIVATE,
                createdAt = occurredAt,
                updatedAt = occurredAt,
            )
        }

    /** 日期键按本地时区当天中午换算为毫秒；解析失败时用 [fallback]。 */
    private fun epochOf(dateKey: String, fallback: Long): Long = runCatching {
        // LocalDate.parse expects ISO yyyy-MM-dd. Any exception, such as a malformed key, is
        // caught by runCatching and the fallback is returned. Noon rather than midnight puts the
        // instant in the middle of the local day under the system zone.
        LocalDate.parse(dateKey).atTime(12, 0).atZone(ZoneId.systemDefault())
            .toInstant().toEpochMilli()
    }.getOrDefault(fallback)

    /**
     * Whole values drop the decimal point and all others are rounded to one decimal. Locale.US
     * makes the separator always a dot, so 7.0 becomes "7" and 5.36 becomes "5.4".
     */
    private fun trimFloat(v: Float): String =
        if (v % 1f == 0f) v.toInt().toString() else String.format(Locale.US, "%.1f", v)
}
