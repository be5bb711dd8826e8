package com.dorrotix.app.data.sync

import com.dorrotix.app.data.auth.StubServerTest
import com.dorrotix.app.sylavo.timeline.LifeTimelineEventEntity
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class SylaVoRemoteSourceTest : StubServerTest() {

    /** Local side kept in memory: SyncEngine needs only revisions and rows by id. */
    private class MemoryStore : TimelineLocalStore, CursorStore {
        val rows = mutableMapOf<String, RemoteEntry>()
        var cursor = SyncCursor.ZERO
        override suspend fun revisionOf(id: String) = rows[id]?.revision
        override suspend fun find(id: String): LifeTimelineEventEntity? = rows[id]?.toLocalEntity()
        override suspend fun archiveConflict(local: LifeTimelineEventEntity, remote: RemoteEntry) {}
        override suspend fun insert(entry: RemoteEntry) { rows[entry.clientId] = entry }
        override suspend fun overwrite(entry: RemoteEntry) { rows[entry.clientId] = entry }
        override suspend fun remove(id: String, deletedAt: Long) { rows.remove(id) }
        override suspend fun read() = cursor
        override suspend fun write(cursor: SyncCursor) { this.cursor = cursor }
    }

    @Test
    fun pushedEntryComesBackThroughTheSyncCursor() = runBlocking {
        val token = signIn("13700000001").token
        val remote = SylaVoRemoteSource({ token })
        val local = MemoryStore()
        val entry = RemoteEntry(clientId = "src:USER_TEXT:n1", occurredAt = 1_700_000_000_000, category = "STORY",
            title = "第一次骑车", sourceType = "USER_TEXT", createdAt = 1, updatedAt = 1, sourceRecordId = "src:USER_TEXT:n1")
        val pushed = remote.push(entry)
        assertTrue(pushed.serverId.isNotEmpty())

        val engine = SyncEngine(remote, local, local)
        assertEquals(1, engine.syncOnce("local").applied)
        assertEquals("第一次骑车", local.rows.getValue("src:USER_TEXT:n1").title)
        assertEquals(0, engine.syncOnce("local").total)   // the cursor moved past it

        // A patch with the current revision raises it; the engine then takes the newer row.
        assertEquals(2, remote.patch(pushed.serverId, 1, mapOf("title" to "第一次骑自行车")).revision)
        assertEquals(1, engine.syncOnce("local").conflicts)
        assertEquals("第一次骑自行车", local.rows.getValue("src:USER_TEXT:n1").title)
        // A stale revision is refused.
        val stale = runCatching { remote.patch(pushed.serverId, 1, mapOf("title" to "x")) }.exceptionOrNull()
        assertTrue(stale!!.message!!.contains("HTTP 409"))
    }
}
