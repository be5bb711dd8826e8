/*
 * Seeds an empty timeline with six fixed demo events and links each one to its participants. The
 * `Seed` list is mapped into `LifeTimelineEventEntity` rows stamped at local midnight and inserted
 * through the timeline DAO. Participant rows are then written through the member graph DAO, keyed
 * by the same `demo:` ids.
 */
package com.dorrotix.app.sylavo.visual

import com.dorrotix.app.data.local.AppDatabase
import com.dorrotix.app.sylavo.timeline.EventParticipantEntity
import com.dorrotix.app.sylavo.timeline.LifeTimelineEventEntity
import java.time.LocalDate
import java.time.ZoneId

object SylaVoDemoData {

    /**
     * 只在「时间轴整库为空」时写入：有任何一条真实事件就不碰。
     */
    suspend fun seedIfEmpty(db: AppDatabase) {
        // A local holder for one demo event's date parts, text and participant ids; id `0L` is
        // listed in every seed.
        data class Seed(
            val id: String,
            val year: Int,
            val month: Int,
            val day: Int,
            val title: String,
            val category: String,
            val summary: String,
            val participants: List<Long>,
        )

        val dao = db.lifeTimelineDao()
        if (dao.count() > 0) return
        // Read once, so every seeded row gets the same value in both trailing timestamp arguments.
        val now = System.currentTimeMillis()
        val seeds = listOf(
            Seed(
                "demo:2013", 2013, 7, 12,
                "第一次一个人远行", "LIFE_EVENT",
                "背着包坐了一夜绿皮火车", listOf(0L),
            ),
            Seed(
                "demo:2016", 2016, 6, 20,
                "毕业那天", "LIFE_EVENT",
                "拍照、散伙饭、谁都没哭", listOf(0L),
            ),
            Seed(
                "demo:2019", 2019, 10, 3,
                "全家第一次一起旅行", "FAMILY_EVENT",
                "海边三天，风很大", listOf(0L, 1L, 2L),
            ),
            Seed(
                "demo:2021", 2021, 4, 18,
                "搬进新家", "FAMILY_EVENT",
                "第一晚在客厅吃泡面", listOf(0L, 1L),
            ),
            Seed(
                "demo:2023", 2023, 9, 1,
                "豆豆上小学", "FAMILY_EVENT",
                "在校门口回头挥了两次手", listOf(0L, 2L),
            ),
            Seed(
                "demo:2025", 2025, 1, 29,
                "春节团圆", "FAMILY_EVENT",
                "一桌人，饺子包到半夜", listOf(0L, 1L, 2L, 3L),
            ),
        )
        // Each summary fills two text fields of the entity, and the remaining fields are the same
        // constants for every demo event.
        val events = seeds.map { s ->
            LifeTimelineEventEntity(
                s.id,
                0L,
                startOfDayMillis(s.year, s.month, s.day),
                s.category,
                s.title,
                s.summary,
                "USER_TEXT",
                "",
                s.summary,
                false,
                "USER_CONFIRMED",
                "PRIVATE",
                "",
                now,
                now,
            )
        }
        dao.insertIgnored(events)

        val graph = db.memberGraphDao()
        // One row per event and participant pair: 1+1+3+2+2+4 gives 13 rows, and the 2019 seed
        // alone contributes three.
        graph.upsertParticipants(
            seeds.flatMap { s -> s.participants.map { EventParticipantEntity(s.id, it) } },
        )
    }

    /**
     * Midnight in the device's default zone, so the stored millis depend on the zone.
     * `LocalDate.of` throws for an invalid date such as month 13.
     */
    private fun startOfDayMillis(y: Int, m: Int, d: Int): Long =
        LocalDate.of(y, m, d)
            .atStartOfDay(ZoneId.systemDefault())
            .toInstant()
            .toEpochMilli()
}
