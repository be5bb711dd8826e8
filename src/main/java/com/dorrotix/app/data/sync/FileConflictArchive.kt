/*
 * Keeps the local copy of a timeline entry that a newer remote entry is about to replace: one JSON
 * file per archived entry under the app's files (conflicts/<id>.r<remote revision>.json, relative
 * to filesDir), synced to disk before archive returns. A failed write throws, so SyncEngine stops
 * before the overwrite and the local row stays; a file already there is kept as it is.
 */
package com.dorrotix.app.data.sync

import android.content.Context
import com.dorrotix.app.sylavo.timeline.LifeTimelineEventEntity
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.json.JSONObject

class FileConflictArchive(private val filesDir: File) : ConflictArchive {

    constructor(context: Context) : this(context.filesDir)

    override suspend fun archive(local: LifeTimelineEventEntity, remote: RemoteEntry) = withContext(Dispatchers.IO) {
        val target = File(filesDir, relativePath(local.id, remote.revision))
        if (target.exists()) return@withContext
        target.parentFile?.mkdirs()
        val copy = JSONObject().apply {
            put("id", local.id)
            put("personId", local.personId)
            put("occurredAt", local.occurredAt)
            put("category", local.category)
            put("title", local.title)
            put("summary", local.summary)
            put("sourceType", local.sourceType)
            put("sourceRecordId", local.sourceRecordId)
            put("originalText", local.originalText)
            put("aiGenerated", local.aiGenerated)
            put("verification", local.verification)
            put("visibility", local.visibility)
            put("visibleRoles", local.visibleRoles)
            put("createdAt", local.createdAt)
            put("updatedAt", local.updatedAt)
        }
        val text = JSONObject()
            .put("archivedAt", System.currentTimeMillis())
            .put("remote", JSONObject().put("serverId", remote.serverId).put("revision", remote.revision).put("updatedAt", remote.updatedAt))
            .put("local", copy)
        writeArchiveFile(target, text.toString())
    }

    companion object {
        const val DIR = "conflicts"

        /** Characters other than letters, digits, '.', '_' and '-' become '_' in the file name. */
        fun relativePath(id: String, revision: Long): String =
            "$DIR/${id.replace(Regex("[^A-Za-z0-9._-]"), "_")}.r$revision.json"
    }
}
