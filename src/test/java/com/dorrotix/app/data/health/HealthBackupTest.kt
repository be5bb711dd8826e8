/*
 * Checks that HealthBackup.decode reads back what encode writes, that it accepts an older JSON
 * layout, and that it refuses input that is not a backup with an IllegalArgumentException whose
 * message names the reason.
 */
package com.dorrotix.app.data.health

import com.dorrotix.app.data.local.entity.CheckInEntity
import com.dorrotix.app.data.local.entity.HealthEntity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class HealthBackupTest {

    @Test
    fun backupRoundTripsAndOldLayoutsDecode() {
        val health = HealthEntity(memberId = 1, dateKey = "2026-12-01", steps = 4200, systolic = 121)
        val checkIn = CheckInEntity(memberId = 1, dateKey = "2026-12-01", doneWater = true)
        val back = HealthBackup.decode(HealthBackup.encode(listOf(health), listOf(checkIn), "now"))
        // Only a few fields are set; equality of the whole entity shows that the defaults survive
        // the round trip too.
        assertEquals(listOf(health), back.health)
        assertEquals(listOf(checkIn), back.checkIns)

        // Old layout: no schema tag, "health" key, positional items, a named key winning over items,
        // and an entry with no date dropped.
        val old = HealthBackup.decode(
            """{"health":[{"date":"2025-01-02","steps":10},{"steps":5}],
               "checkIns":[{"date":"2025-01-02","items":[true,true],"doneWater":false}]}"""
        )
        // The second health entry has no date, so only the dated entry remains.
        assertEquals(listOf("2025-01-02"), old.health.map { it.dateKey })
        val flags = old.checkIns.single()
        // items[0] sets doneEarly; items[1] would set doneWater but the named false wins;
        // doneExercise has no item and stays false.
        assertTrue(flags.doneEarly && !flags.doneWater && !flags.doneExercise)
    }

    @Test
    fun filesThatAreNotBackupsAreRejected() {
        // Each pair holds a bad input and a fragment of the message it must produce; the version
        // case has a valid schema tag and is refused only for its version number.
        for ((json, message) in listOf(
            "not json" to "文件不是有效的 JSON",
            """{"other":1}""" to "不是小顺指标备份文件",
            """{"schema":"${HealthBackup.SCHEMA}","version":3}""" to "版本(3)",
        )) {
            val error = runCatching { HealthBackup.decode(json) }.exceptionOrNull()
            // The json string is used as the assertion message, so a failure names the case that
            // broke.
            assertTrue(json, error is IllegalArgumentException && error.message!!.contains(message))
        }
    }
}
