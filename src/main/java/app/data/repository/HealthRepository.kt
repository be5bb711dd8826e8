/*
 * Saves health entries through the health DAO after replacing the entry's date key with the
 * device's current local date. The check-in and event DAOs are held as public properties.
 */
package app.data.repository

import com.dorrotix.app.data.local.dao.CheckInDao
import com.dorrotix.app.data.local.dao.EventDao
import com.dorrotix.app.data.local.dao.HealthDao
import com.dorrotix.app.data.local.entity.HealthEntity
import java.time.LocalDate
import java.time.format.DateTimeFormatter

class HealthRepository(
    val checkInDao: CheckInDao,
    val healthDao: HealthDao,
    val eventDao: EventDao
) {
    // Stores the entry stamped with today's ISO date.
    suspend fun saveTodayEntry(entity: HealthEntity) {
        // The date comes from the system default clock and zone, formatted as zero-padded
        // year-month-day text, so entries saved near midnight take the device's local day.
        val today = LocalDate.now().format(DateTimeFormatter.ISO_LOCAL_DATE)
        // The caller's entity is copied with the new key rather than modified.
        healthDao.upsert(entity.copy(dateKey = today))
    }
}
