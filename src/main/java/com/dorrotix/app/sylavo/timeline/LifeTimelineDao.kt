/*
 * Room data access for timeline events, their access audit log and role grants. Flow-returning
 * queries re-emit when their tables change, and suspend ones run once. Day and year grouping
 * converts occurredAt from milliseconds to seconds and uses SQLite's unixepoch modifier, so
 * boundaries fall at UTC midnight, not local time. For example, 1700000000000 becomes 1700000000,
 * which is a day in November 2023 UTC.
 */
package com.dorrotix.app.sylavo.timeline

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import kotlinx.coroutines.flow.Flow

@Dao
interface LifeTimelineDao {

    /**
     * ABORT makes inserting an existing id throw a constraint error, unlike insertIgnored, which
     * skips duplicates and reports -1.
     */
    @Insert(onConflict = OnConflictStrategy.ABORT)
    suspend fun insert(event: LifeTimelineEventEntity)

    /**
     * Newest first; events on the same occurredAt are ordered by createdAt, newest first.
     */
    @Query("SELECT * FROM life_timeline_events WHERE personId = :personId ORDER BY occurredAt DESC, createdAt DESC")
    fun observePerson(personId: Long): Flow<List<LifeTimelineEventEntity>>

    /**
     * Covers every person and has no LIMIT, so it emits the whole table; rows tied on occurredAt
     * have no defined order.
     */
    @Query("SELECT * FROM life_timeline_events ORDER BY occurredAt DESC")
    fun observeRecent(): Flow<List<LifeTimelineEventEntity>>

    /**
     * Returns null when no row has this id.
     */
    @Query("SELECT * FROM life_timeline_events WHERE id = :id LIMIT 1")
    suspend fun findById(id: String): LifeTimelineEventEntity?

    @Query("UPDATE life_timeline_events SET visibility = :visibility, visibleRoles = :visibleRoles, updatedAt = :updatedAt WHERE id = :id")
    suspend fun updateVisibility(id: String, visibility: String, visibleRoles: String, updatedAt: Long): Int

    /**
     * Returns the number of rows changed, so 0 means the id was not found; verification is stored
     * as the enum name string.
     */
    @Query("UPDATE life_timeline_events SET verification = :verification, updatedAt = :updatedAt WHERE id = :id")
    suspend fun setVerification(id: String, verification: String, updatedAt: Long): Int

    // ── Timeline view years: event count per year. ──
    @Query("SELECT strftime('%Y', occurredAt / 1000, 'unixepoch') AS year, COUNT(*) AS count FROM life_timeline_events GROUP BY year ORDER BY year DESC")
    fun observeYearCounts(): Flow<List<YearCount>>

    // Dedup probe: an equivalent event already exists if one shares the
    // day + title + source.
    @Query("SELECT COUNT(*) FROM life_timeline_events WHERE date(occurredAt / 1000, 'unixepoch') = date(:ts / 1000, 'unixepoch') AND title = :title AND sourceType = :sourceType")
    suspend fun countSameRecent(title: String, sourceType: String, ts: Long): Int

    // Day + title only, regardless of source.
    @Query("SELECT COUNT(*) FROM life_timeline_events WHERE date(occurredAt / 1000, 'unixepoch') = date(:ts / 1000, 'unixepoch') AND title = :title")
    suspend fun countSameRecentAny(title: String, ts: Long): Int

    /** Inserts the events, skipping any whose id already exists. Returns the
     * new rowid per event, or -1 where it was skipped. */
    @Insert(onConflict = OnConflictStrategy.IGNORE)
    suspend fun insertIgnored(events: List<LifeTimelineEventEntity>): List<Long>

    @Query("SELECT COUNT(*) FROM life_timeline_events")
    suspend fun count(): Int

    /**
     * Returns 0 or 1, since id is the primary key.
     */
    @Query("DELETE FROM life_timeline_events WHERE id = :id")
    suspend fun deleteById(id: String): Int

    // ── Access audit ──────────────────────────────────────────
    @Insert(onConflict = OnConflictStrategy.ABORT)
    suspend fun log(entry: TimelineAccessLogEntity): Long

    /**
     * Most recent change comes first.
     */
    @Query("SELECT * FROM timeline_access_log WHERE event_id = :eventId ORDER BY at DESC")
    suspend fun logsFor(eventId: String): List<TimelineAccessLogEntity>

    // ── Role grants ───────────────────────────────────────────
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun upsertGrant(grant: TimelineRoleGrantEntity): Long

    /**
     * Only grants still in force (revokedAt 0) are emitted; revoked rows stay in the table.
     */
    @Query("SELECT * FROM timeline_role_grants WHERE personId = :personId AND revokedAt = 0 ORDER BY grantedAt DESC")
    fun observeGrants(personId: Long): Flow<List<TimelineRoleGrantEntity>>

    /**
     * Only rows still in force (revokedAt 0) are touched, so a grant revoked earlier keeps its first
     * revokedAt; the result is how many grants were revoked.
     */
    @Query("UPDATE timeline_role_grants SET revokedAt = :at WHERE personId = :personId AND role = :role AND revokedAt = 0")
    suspend fun revokeGrant(personId: Long, role: String, at: Long): Int

    // ── Dedup cleanup: keep earliest row per (title, sourceType, day) ──
    @Query("DELETE FROM life_timeline_events WHERE rowid NOT IN (SELECT MIN(rowid) FROM life_timeline_events GROUP BY title, sourceType, date(occurredAt / 1000, 'unixepoch'))")
    suspend fun dedupeKeepEarliest(): Int
}
