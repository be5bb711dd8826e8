package com.dorrotix.app.data.sync

import androidx.test.core.app.ApplicationProvider
import com.dorrotix.app.LifeLineApp
import com.dorrotix.app.data.auth.StubServerTest
import com.dorrotix.app.sylavo.timeline.LifeTimelineEventEntity
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class SylaVoRemoteSourceTest : StubServerTest() {

    @Test
    fun syncOnceAppliesAnEntryANewerRevisionAndATombstoneToTheTimeline() = runBlocking {
        val app = ApplicationProvider.getApplicationContext<LifeLineApp>()
        val dao = app.database.lifeTimelineDao()
        val archived = mutableListOf<String>()
        val local = RoomTimelineLocalStore(app.database, dao, object : ConflictArchive {
            override suspend fun archive(local: LifeTimelineEventEntity, remote: RemoteEntry) { archived += local.title }
        }) { 0L }
        val token = signIn("13700000001").token
        val remote = SylaVoRemoteSource({ token })
        val engine = SyncEngine(remote, local, PrefsCursorStore(app))
        val id = "src:USER_TEXT:n1"
        val pushed = remote.push(RemoteEntry(clientId = id, occurredAt = 1_700_000_000_000, category = "STORY",
            title = "第一次骑车", sourceType = "USER_TEXT", createdAt = 1, updatedAt = 1, sourceRecordId = id))
        assertTrue(pushed.serverId.isNotEmpty())

        assertEquals(1, engine.syncOnce("local").applied)
        assertEquals("第一次骑车", dao.findById(id)!!.title)
        assertEquals(0, engine.syncOnce("local").total)   // the cursor moved past it

        // A patch with the current revision raises it; the engine archives the local row and takes the newer one.
        assertEquals(2, remote.patch(pushed.serverId, 1, mapOf("title" to "第一次骑自行车")).revision)
        assertEquals(1, engine.syncOnce("local").conflicts)
        assertEquals("第一次骑自行车", dao.findById(id)!!.title)
        assertEquals(listOf("第一次骑车"), archived)
        // A stale revision is refused.
        val stale = runCatching { remote.patch(pushed.serverId, 1, mapOf("title" to "x")) }.exceptionOrNull()
        assertTrue(stale!!.message!!.contains("HTTP 409"))

        // A tombstone removes the row.
        remote.patch(pushed.serverId, 2, mapOf("deletedAt" to "2026-01-01T00:00:00Z"))
        assertEquals(1, engine.syncOnce("local").applied)
        assertNull(dao.findById(id))
    }
}
