/*
 * Pulls one page of remote changes after the stored cursor and reconciles each entry with the
 * local store by revision, then saves the page's next cursor. Tombstones and server-reported
 * deleted ids remove local rows. Live entries are inserted when absent, overwritten when strictly
 * newer, and otherwise skipped.
 */
package com.dorrotix.app.data.sync

/**
 * 同步引擎（纯 JVM）：按修订版合并远端增量（后写者胜），远端较新时先归档本地副本再覆盖，并处理墓碑。
 */
class SyncEngine(
    private val remote: RemoteSource,
    private val local: TimelineLocalStore,
    private val cursorStore: CursorStore,
) {

    suspend fun syncOnce(familyId: String): SyncOutcome {
        // A blank familyId throws IllegalArgumentException before the cursor is read or anything
        // is pulled.
        require(familyId.isNotBlank()) { "familyId 不能为空（单机场景传 \"local\"）" }
        val cursor = cursorStore.read()
        val delta = remote.pull(cursor, familyId)

        var applied = 0
        var skipped = 0
        var conflict = 0

        for (entry in delta.entries) {
            if (entry.isDeleted) {
                // 本地有该行才删除并计为已应用，否则计为跳过。
                if (local.revisionOf(entry.clientId) != null) {
                    local.remove(entry.clientId, deletedAt = entry.deletedAt)
                    applied++
                } else {
                    skipped++
                }
                continue
            }
            val localRev = local.revisionOf(entry.clientId)
            when {
                localRev == null -> {
                    local.insert(entry)
                    applied++
                }
                // Equal revisions fall to the else branch, so a tie keeps the local row; for
                // example, remote 5 over local 4 archives and then overwrites, counting one
                // applied and one conflict.
                entry.revision > localRev -> {
                    // 远端较新：本地行先归档为冲突副本，再覆盖。
                    val localRow = local.find(entry.clientId)
                    if (localRow != null) local.archiveConflict(localRow, entry)
                    local.overwrite(entry)
                    applied++
                    conflict++
                }
                else -> skipped++ // 本地 ≥ 远端：保留本地
            }
        }

        // 服务端报告的已删 id：本地存在则删除，否则跳过。
        for (id in delta.deletedIds) {
            if (local.revisionOf(id) != null) {
                // deletedIds carry no timestamp, so 0 is passed as deletedAt.
                local.remove(id, deletedAt = 0L)
                applied++
            } else {
                skipped++
            }
        }

        // 整页应用完毕后才推进光标。
        cursorStore.write(delta.nextCursor)
        return SyncOutcome(applied = applied, skipped = skipped, conflicts = conflict)
    }
}
