/*
 * Turns health metric rows and check-in rows into one indented JSON backup and parses such files
 * back, including older layouts. encode writes fixed schema and version tags plus two arrays.
 * decode checks those tags, reads either key naming, drops entries with no date key, and fills
 * missing fields with zero or false. decodeFlag lets each check-in flag come either from a named
 * boolean or from a positional items array.
 */
package com.dorrotix.app.data.health

import com.dorrotix.app.data.local.entity.CheckInEntity
import com.dorrotix.app.data.local.entity.HealthEntity
import org.json.JSONArray
import org.json.JSONObject

/**
 * 生活指标的本地备份。
 *
 * 输出一份 JSON：包含「生理指标 healthRecords」与「打卡 checkIns」。
 */
object HealthBackup {
    /**
     * Written by encode; decode accepts a file when this tag matches or when a records array is
     * present.
     */
    const val SCHEMA = "xiaoshun-health-backup"
    /**
     * decode rejects any file whose version is higher than this one.
     */
    const val VERSION = 2

    data class Payload(
        val health: List<HealthEntity>,
        val checkIns: List<CheckInEntity>,
    )

    /** 建议的文件名：xiaoshun-health-{去掉 "-" 与 "/" 的 dateKey}.json */
    fun suggestedFileName(dateKey: String): String =
        "xiaoshun-health-" + dateKey.replace("-", "").replace("/", "") + ".json"

    fun encode(health: List<HealthEntity>, checkIns: List<CheckInEntity>, exportedAt: String): String {
        val root = JSONObject().apply {
            put("schema", SCHEMA)
            put("version", VERSION)
            put("exportedAt", exportedAt)
            put("note", "生理指标只保存在本机，不上传服务器")
            put("healthRecords", JSONArray().apply {
                health.forEach { h ->
                    put(JSONObject().apply {
                        put("memberId", h.memberId)
                        put("dateKey", h.dateKey)
                        put("steps", h.steps)
                        put("heartRate", h.heartRate)
                        put("sleepHours", h.sleepHours.toDouble())
                        put("mood", h.mood)
                        put("systolic", h.systolic)
                        put("diastolic", h.diastolic)
                        put("glucose", h.glucose.toDouble())
                        put("weightKg", h.weightKg.toDouble())
                        put("temperature", h.temperature.toDouble())
                    })
                }
            })
            put("checkIns", JSONArray().apply {
                checkIns.forEach { c ->
                    put(JSONObject().apply {
                        put("memberId", c.memberId)
                        put("dateKey", c.dateKey)
                        put("doneEarly", c.doneEarly)
                        put("doneWater", c.doneWater)
                        put("doneExercise", c.doneExercise)
                        put("doneMeditate", c.doneMeditate)
                        put("doneDiet", c.doneDiet)
                    })
                }
            })
        }
        // The 2-space indent only affects readability; decode parses the compact and indented
        // forms the same way.
        return root.toString(2)
    }

    fun decode(json: String): Payload {
        val root = try { JSONObject(json) } catch (e: Exception) {
            throw IllegalArgumentException("文件不是有效的 JSON", e)
        }
        val schema = root.optString("schema", "")
        // The schema tag is optional as long as an array key is present, so an old file with only
        // "health" still passes.
        if (schema != SCHEMA && !root.has("healthRecords") && !root.has("health")) {
            throw IllegalArgumentException("不是小顺指标备份文件")
        }
        // A file with no version counts as 1 and is accepted. A file with version 3 is rejected,
        // because 3 > 2.
        val version = root.optInt("version", 1)
        if (version > VERSION) {
            throw IllegalArgumentException("备份文件版本($version)高于当前 App 支持版本($VERSION)，请升级 App")
        }

        // 兼容新键名(healthRecords/checkIns) 与旧键名(health)
        val healthArr = root.optJSONArray("healthRecords") ?: root.optJSONArray("health")
        val healthList = mutableListOf<HealthEntity>()
        if (healthArr != null) {
            for (i in 0 until healthArr.length()) {
                // optJSONObject gives null for elements that are not objects, so those elements
                // are skipped without an error.
                healthArr.optJSONObject(i)?.let { h ->
                    val dk = h.optString("dateKey", h.optString("date", ""))
                    if (dk.isBlank()) return@let
                    healthList += HealthEntity(
                        memberId = h.optLong("memberId", 0L),
                        dateKey = dk,
                        steps = h.optInt("steps", 0),
                        heartRate = h.optInt("heartRate", 0),
                        sleepHours = h.optDouble("sleepHours", 0.0).toFloat(),
                        mood = h.optInt("mood", 0),
                        systolic = h.optInt("systolic", 0),
                        diastolic = h.optInt("diastolic", 0),
                        glucose = h.optDouble("glucose", 0.0).toFloat(),
                        weightKg = h.optDouble("weightKg", 0.0).toFloat(),
                        temperature = h.optDouble("temperature", 0.0).toFloat(),
                    )
                }
            }
        }

        val ciArr = root.optJSONArray("checkIns")
        val ciList = mutableListOf<CheckInEntity>()
        if (ciArr != null) {
            for (i in 0 until ciArr.length()) {
                ciArr.optJSONObject(i)?.let { c ->
                    val dk = c.optString("dateKey", c.optString("date", ""))
                    if (dk.isBlank()) return@let
                    // Only present in the positional layout; it is null otherwise, and decodeFlag
                    // then falls back to false.
                    val items = c.optJSONArray("items")
                    ciList += CheckInEntity(
                        memberId = c.optLong("memberId", 0L),
                        dateKey = dk,
                        doneEarly = decodeFlag(c, items, "doneEarly", 0),
                        doneWater = decodeFlag(c, items, "doneWater", 1),
                        doneExercise = decodeFlag(c, items, "doneExercise", 2),
                        doneMeditate = decodeFlag(c, items, "doneMeditate", 3),
                        doneDiet = decodeFlag(c, items, "doneDiet", 4),
                    )
                }
            }
        }
        return Payload(healthList, ciList)
    }

    // 兼容两种文件形态：
    //   新：{"doneEarly": true, ...} 直接给布尔字段
    //   旧：{"date":"...","items":[true,false,...]} 位置布尔数组
    private fun decodeFlag(c: JSONObject, items: JSONArray?, key: String, idx: Int): Boolean {
        // A named key takes priority over the array. For {"doneWater":false,"items":[true,true]},
        // doneWater is false, while doneEarly comes from items[0] and is true.
        if (c.has(key)) return c.optBoolean(key, false)
        if (items != null) return items.optBoolean(idx, false)
        return false
    }
}
