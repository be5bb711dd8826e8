/*
 * Adapts a Room database and its timeline DAO to the TimelineLocalStore contract used by sync.
 * Reads and inserts go through the DAO. Overwrite and remove run raw SQL on the writable database
 * on the IO dispatcher. Conflicts go to the ConflictArchive, and resolvePersonId turns a remote
 * person user id into a local person id before an entity is built.
 */
package com.dorrotix.app.data.sync

import androidx.room.RoomDatabase
import com.dorrotix.app.sylavo.timeline.LifeTimelineDao
import com.dorrotix.app.sylavo.timeline.LifeTimelineEventEntity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Room 适配层：把 `TimelineLocalStore` 接到 v7 DAO。
 *
 * - 本地存在的记录统一报告固定版本号 [LOCAL_REVISION_V7]。
 * - overwrite 对已存在的记录执行 `UPDATE ... WHERE id = ?`，不存在时改为插入。
 * - remove 直接删除对应行。
 */
class RoomTimelineLocalStore(
    private val database: RoomDatabase,
    private val dao: LifeTimelineDao,
    private val archive: ConflictArchive,
    private val resolvePersonId: (personUserId: String?) -> Long,
) : TimelineLocalStore {

    /**
     * Every existing row reports the same revision, so this only tells present (1) from absent
     * (null).
     */
    override suspend fun revisionOf(id: String): Long? =
        dao.findById(id)?.let { LOCAL_REVISION_V7 }

    override suspend fun find(id: String): LifeTimelineEventEntity? = dao.findById(id)

    override suspend fun insert(entry: RemoteEntry) {
        dao.insertIgnored(listOf(entry.toLocalEntity(resolvePersonId(entry.personUserId))))
    }

    override suspend fun overwrite(entry: RemoteEntry) {
        // When no local row exists, the entry is inserted and the method returns before the UPDATE
        // runs.
        val current = dao.findById(entry.clientId)
            ?: run { insert(entry); return }
        val merged = entry.toLocalEntity(resolvePersonId(entry.personUserId))
        // 本地非空正文、已关联的人、更早的有效创建时间保留本地值，其余字段取远端值。
        val originalText = current.originalText.ifBlank { merged.originalText }
        // A personId of 0 counts as unlinked, so a linked local person always wins over the remote
        // value.
        val personId = if (current.personId != 0L) current.personId else merged.personId
        // Keeps the local createdAt only when it is positive and earlier than the remote one:
        // local 500 with remote 800 gives 500, while local 0 or 900 gives 800.
        val createdAt = if (current.createdAt in 1 until merged.createdAt) {
            current.createdAt
        } else {
            merged.createdAt
        }
        withContext(Dispatchers.IO) {
            // The arguments must follow the placeholder order, with clientId last for the WHERE
            // clause; aiGenerated is written as 1 or 0.
            database.openHelper.writableDatabase.execSQL(
                "UPDATE `life_timeline_events` SET `personId` = ?, `occurredAt` = ?, `category` = ?, `title` = ?, `summary` = ?, `sourceType` = ?, `sourceRecordId` = ?, `originalText` = ?, `aiGenerated` = ?, `verification` = ?, `visibility` = ?, `visibleRoles` = ?, `createdAt` = ?, `updatedAt` = ? WHERE `id` = ?",
                arrayOf(
                    personId,
                    merged.occurredAt,
                    merged.category,
                    merged.title,
                    merged.summary,
                    merged.sourceType,
                    merged.sourceRecordId,
                    originalText,
                    if (merged.aiGenerated) 1 else 0,
                    merged.verification,
                    merged.visibility,
                    merged.visibleRoles,
                    createdAt,
                    merged.updatedAt,
                    entry.clientId,
                ),
            )
        }
    }

    override suspend fun archiveConflict(local: LifeTimelineEventEntity, remote: RemoteEntry) {
        archive.archive(local, remote)
    }

    override suspend fun remove(id: String, deletedAt: Long) {
        // 硬删除：deletedAt 不落库。
        withContext(Dispatchers.IO) {
            database.openHelper.writableDatabase.execSQL(
                "DELETE FROM `life_timeline_events` WHERE `id` = ?",
                arrayOf<Any>(id),
            )
        }
    }

    companion object {
        /** 本地存在记录时报告的固定版本号。 */
        const val LOCAL_REVISION_V7 = 1L
    }
}
