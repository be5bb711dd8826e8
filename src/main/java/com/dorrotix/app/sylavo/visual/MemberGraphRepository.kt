/*
 * Keeps a graph of member relations and event participation on top of MemberGraphDao, and exposes
 * it as live Flows or one-time suspend calls. Relations are never edited in place. A revision
 * retracts the current link between a pair of members and inserts a new row that points back to
 * it, which forms a chain of history. Participants link members to events, and the events two
 * members share are mapped to domain TimelineEvent objects.
 */
package com.dorrotix.app.sylavo.visual

import com.dorrotix.app.sylavo.timeline.EventParticipantEntity
import com.dorrotix.app.sylavo.timeline.MemberGraphDao
import com.dorrotix.app.sylavo.timeline.MemberRelationEntity
import com.dorrotix.app.sylavo.timeline.TimelineEvent
import com.dorrotix.app.sylavo.timeline.toDomain
import java.util.UUID
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map

class MemberGraphRepository(private val dao: MemberGraphDao) {

    fun currentRelations(): Flow<List<MemberRelationEntity>> = dao.observeCurrentRelations()

    fun allRelations(): Flow<List<MemberRelationEntity>> = dao.observeAllRelations()

    fun history(memberA: Long, memberB: Long): Flow<List<MemberRelationEntity>> =
        dao.observeHistory(memberA, memberB)

    /**
     * Revise a relation: retract the current one (if any) and open a new link.
     * Never overwrites — the old row is retracted and the new one points back to it.
     */
    suspend fun reviseRelation(
        fromMemberId: Long,
        toMemberId: Long,
        type: String,
        now: Long = System.currentTimeMillis(),
        validFromYear: Int = 0,
        verified: Boolean = false
    ): String {
        val currents = dao.currentRelationsOnce()
        // Matches in both directions. With a current 5→7 link, calling reviseRelation(7, 5, …)
        // retracts it and inserts 7→5 with supersedesId set to the old id.
        val prev = currents.firstOrNull {
            (it.fromMemberId == fromMemberId && it.toMemberId == toMemberId) ||
                (it.fromMemberId == toMemberId && it.toMemberId == fromMemberId)
        }
        // The retraction and the new row's recordedAt use the same now, so the old link ends at the
        // instant the new one starts.
        prev?.let { dao.retractRelation(it.id, now) }
        val newId = "rel_${UUID.randomUUID()}"
        dao.insertRelation(
            MemberRelationEntity(
                id = newId,
                fromMemberId = fromMemberId,
                toMemberId = toMemberId,
                type = type,
                validFromYear = validFromYear,
                isVerified = verified,
                createdBy = fromMemberId,
                recordedAt = now,
                supersedesId = prev?.id,
                updatedAt = now
            )
        )
        return newId
    }

    suspend fun linkParticipants(eventId: String, memberIds: List<Long>, role: String = "") {
        // A blank event id or an empty member list does nothing, so the DAO never gets an empty
        // batch.
        if (eventId.isBlank() || memberIds.isEmpty()) return
        // Every member in the batch gets the same role, which is empty by default.
        dao.upsertParticipants(memberIds.map { EventParticipantEntity(eventId, it, role) })
    }

    fun sharedEvents(memberA: Long, memberB: Long): Flow<List<TimelineEvent>> =
        dao.observeSharedEvents(memberA, memberB).map { list -> list.map { it.toDomain() } }

    suspend fun sharedCount(memberA: Long, memberB: Long): Int =
        dao.sharedEventCount(memberA, memberB)
}
