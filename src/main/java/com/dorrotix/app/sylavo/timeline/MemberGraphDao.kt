/*
 * Room DAO for member relations, event participants and events shared by two members. Relations
 * are never deleted. retractRelation stamps retracted_at, and every relation query keeps only
 * retracted_at = 0. Shared-event queries join event_participants twice, so both members must take
 * part. They drop PRIVATE events and any event with a REVOKE row in timeline_access_log.
 * observeSharedEvents and sharedEventCount use the same filter, so the count matches the list.
 * Role-based filtering is left to the caller.
 */
package com.dorrotix.app.sylavo.timeline

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import kotlinx.coroutines.flow.Flow

/**
 * 多成员关系图谱与共同事件的读写。
 */
@Dao
interface MemberGraphDao {

    /** 全部未撤回的关系，按记录时间升序。 */
    @Query("SELECT * FROM member_relations WHERE retracted_at = 0 ORDER BY recorded_at ASC")
    fun observeAllRelations(): Flow<List<MemberRelationEntity>>

    /** 当前关系（未撤回且未结束）。 */
    @Query("SELECT * FROM member_relations WHERE retracted_at = 0 AND valid_to_year = 0")
    suspend fun currentRelationsOnce(): List<MemberRelationEntity>

    /**
     * Same filter as currentRelationsOnce, but Room re-emits the list whenever member_relations
     * changes. valid_to_year = 0 marks a relation that has not ended.
     */
    @Query("SELECT * FROM member_relations WHERE retracted_at = 0 AND valid_to_year = 0")
    fun observeCurrentRelations(): Flow<List<MemberRelationEntity>>

    /** 两成员之间（任一方向）关系的历史。 */
    @Query(
        "SELECT * FROM member_relations " +
        "WHERE retracted_at = 0 AND (" +
        "  (from_member_id = :a AND to_member_id = :b) " +
        "  OR (from_member_id = :b AND to_member_id = :a)" +
        ") " +
        "ORDER BY COALESCE(valid_from_year, 0) ASC, recorded_at ASC"
    )
    /**
     * Matches both directions, so rows stored as a→b and b→a both appear. Rows with
     * valid_from_year 0 sort first, and ties fall back to recorded_at.
     */
    fun observeHistory(a: Long, b: Long): Flow<List<MemberRelationEntity>>

    /**
     * 两成员的共同事件：两人均为参与者、非 PRIVATE 且未被撤回。
     * 调用方须再做 RoleAccessPolicy.canView 过滤。
     */
    @Query(
        "SELECT e.* FROM life_timeline_events e " +
        "INNER JOIN event_participants pa ON pa.event_id = e.id AND pa.member_id = :memberA " +
        "INNER JOIN event_participants pb ON pb.event_id = e.id AND pb.member_id = :memberB " +
        "WHERE e.visibility != 'PRIVATE' " +
        "  AND e.id NOT IN (SELECT event_id FROM timeline_access_log WHERE action = 'REVOKE') " +
        "ORDER BY e.occurredAt ASC, e.createdAt ASC"
    )
    /**
     * Oldest first by occurredAt; events on the same instant follow their createdAt.
     */
    fun observeSharedEvents(memberA: Long, memberB: Long): Flow<List<LifeTimelineEventEntity>>

    @Insert
    suspend fun insertRelation(relation: MemberRelationEntity)

    @Query(
        "UPDATE member_relations SET retracted_at = :at, updated_at = :at WHERE id = :id"
    )
    /**
     * Returns the number of rows changed, so 0 means no relation has that id. updated_at gets the
     * same timestamp.
     */
    suspend fun retractRelation(id: String, at: Long): Int

    /**
     * 计算两两共同事件数。
     */
    @Query(
        "SELECT COUNT(DISTINCT e.id) FROM life_timeline_events e " +
        "INNER JOIN event_participants pa ON pa.event_id = e.id AND pa.member_id = :memberA " +
        "INNER JOIN event_participants pb ON pb.event_id = e.id AND pb.member_id = :memberB " +
        "WHERE e.visibility != 'PRIVATE' " +
        "  AND e.id NOT IN (SELECT event_id FROM timeline_access_log WHERE action = 'REVOKE')"
    )
    /**
     * COUNT(DISTINCT) counts each event once even if the joins yield several rows for it.
     */
    suspend fun sharedEventCount(memberA: Long, memberB: Long): Int

    /**
     * 按 eventId 查参与成员。
     */
    @Query("SELECT * FROM event_participants WHERE event_id = :eventId")
    suspend fun participantsOf(eventId: String): List<EventParticipantEntity>

    /**
     * A row that collides on an existing key replaces it instead of failing.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun upsertParticipants(list: List<EventParticipantEntity>)
}
