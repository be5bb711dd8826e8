/*
 * Gathers candidate timeline events from five legacy record sources, passes the combined list to
 * LifeTimelineRepository for a non-overwriting import, and reports the counts. The sources are
 * read one after another in a fixed order, and one shared timestamp feeds every mapper.
 */
package com.dorrotix.app.sylavo.timeline

import com.dorrotix.app.data.local.AppDatabase

/**
 * Reads the legacy domain tables (health, medicine logs, family events,
 * diet, check-ins), maps every record into a TimelineEvent and imports
 * them without overwriting events that already exist.
 */
class LegacyTimelineImporter(private val db: AppDatabase) {

    /**
     * The same now value goes to every mapper, so all candidates from one run share a reference
     * time; callers can pass a fixed value for repeatable results.
     */
    suspend fun run(now: Long = System.currentTimeMillis()): TimelineImportResult {
        val candidates = mutableListOf<TimelineEvent>()
        candidates += LegacyTimelineImport.fromHealth(db.healthDao().getAllOnce(), now)
        candidates += LegacyTimelineImport.fromMedicineLogs(db.medicineDao().getAllLogsAllOnce(), now)
        candidates += LegacyTimelineImport.fromFamilyEvents(db.eventDao().getAllOnce(), now)
        candidates += LegacyTimelineImport.fromDiet(db.dietDao().getAllOnce(), now)
        candidates += LegacyTimelineImport.fromCheckIns(db.checkInDao().getAllOnce(), now)
        // The total reported in the result is this candidate count, taken before the repository
        // decides what to skip.
        val events = candidates.toList()

        val repo = LifeTimelineRepository(db.lifeTimelineDao())
        // The repository returns a pair that is destructured into the imported and skipped counts.
        val (imported, skipped) = repo.importWithoutOverwriting(events)
        return TimelineImportResult(total = events.size, inserted = imported, skipped = skipped)
    }
}

/** What one import run found: candidates in all, how many were new and how many already existed. */
data class TimelineImportResult(val total: Int, val inserted: Int, val skipped: Int)
