/*
 * Converts DAO rows into domain timeline events and role sets and writes domain changes back
 * through the same DAO. Reads are flows mapped element by element. Adding an event also hands it
 * to the sync outbox. Verification and visibility changes write log rows with the actor "SELF".
 */
package com.dorrotix.app.sylavo.timeline

import com.dorrotix.app.data.sync.SyncOutboxProvider
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map

/**
 * Timeline events, role grants and their audit log. Confirmations and visibility changes write
 * an audit row. Imported rows are inserted with conflicts ignored, so an existing row is never
 * overwritten.
 */
class LifeTimelineRepository(private val dao: LifeTimelineDao) {

    fun observePerson(personId: Long): Flow<List<TimelineEvent>> =
        dao.observePerson(personId).map { it.map { e -> e.toDomain() } }

    fun observeAll(): Flow<List<TimelineEvent>> =
        dao.observeRecent().map { it.map { e -> e.toDomain() } }

    suspend fun add(event: TimelineEvent) {
        dao.insert(event.toEntity())
        // Records the event for sync; skipped when no outbox is available.
        SyncOutboxProvider.get()?.record(event)
    }

    suspend fun remove(eventId: String): Int = dao.deleteById(eventId)

    /**
     * Imports without overwriting: rows that already exist are left untouched.
     * Returns the number of inserted events paired with the number of skipped ones.
     */
    suspend fun importWithoutOverwriting(events: List<TimelineEvent>): Pair<Int, Int> {
        // An empty list returns zero counts without calling the DAO.
        if (events.isEmpty()) return 0 to 0
        val ids = dao.insertIgnored(events.map { it.toEntity() })
        // Ignored inserts come back as -1, so for example ids [3, -1, 7, -1, 9] give 3 inserted
        // and 2 skipped.
        val inserted = ids.count { it != -1L }
        return inserted to (events.size - inserted)
    }

    suspend fun confirm(eventId: String, corrected: Boolean, now: Long): Boolean {
        val state = if (corrected) TimelineVerification.USER_CORRECTED else TimelineVerification.USER_CONFIRMED
        // The audit row is written only when at least one row changed, so an unknown id returns
        // false and logs nothing.
        val updated = dao.setVerification(eventId, state.name, now) > 0
        if (updated) dao.log(TimelineAccessLogEntity(0, eventId, "SELF", if (corrected) "CORRECT" else "CONFIRM", now))
        return updated
    }

    suspend fun setVisibility(eventId: String, visibility: TimelineVisibility, roles: Set<FamilyRole>, now: Long) {
        // Roles are encoded only for ROLES visibility; any other visibility stores an empty
        // string, replacing earlier roles.
        dao.updateVisibility(eventId, visibility.name, if (visibility == TimelineVisibility.ROLES) RoleAccessPolicy.encodeRoles(roles) else "", now)
        // PRIVATE logs REVOKE; every other visibility logs SHARE.
        dao.log(TimelineAccessLogEntity(0, eventId, "SELF", if (visibility == TimelineVisibility.PRIVATE) "REVOKE" else "SHARE", now))
    }

    /**
     * Stored role names with no matching FamilyRole are dropped, and duplicates collapse in the
     * set.
     */
    fun observeGrants(personId: Long): Flow<Set<FamilyRole>> =
        dao.observeGrants(personId).map { rows ->
            rows.mapNotNull { r -> FamilyRole.entries.firstOrNull { it.name == r.role } }.toSet()
        }

    suspend fun grantRole(personId: Long, role: FamilyRole, now: Long) {
        dao.upsertGrant(
            TimelineRoleGrantEntity(personId = personId, role = role.name, grantedAt = now, revokedAt = 0),
        )
    }

    suspend fun revokeRole(personId: Long, role: FamilyRole, now: Long) = dao.revokeGrant(personId, role.name, now)

    suspend fun logsFor(eventId: String) = dao.logsFor(eventId)
}
