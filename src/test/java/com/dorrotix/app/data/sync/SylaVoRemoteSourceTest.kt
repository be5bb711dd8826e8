/*
 * Runs SyncEngine over a real SylaVoRemoteSource and the Room store to cover the three kinds of
 * change a sync can bring. A new server entry is applied once and then skipped, because the cursor
 * kept in PrefsCursorStore moves past it. An edit made on both sides makes the engine archive the
 * local row through FileConflictArchive and take the server's newer revision. A deletion marker
 * sent as a patch removes the row. Patches name the revision they expect, and the server refuses a
 * stale one.
 */
package com.dorrotix.app.data.sync

import androidx.test.core.app.ApplicationProvider
import com.dorrotix.app.LifeLineApp
import com.dorrotix.app.data.auth.StubServerTest
import com.dorrotix.app.sylavo.timeline.LifeTimelineRepository
import com.dorrotix.app.sylavo.timeline.toDomain
import java.io.File
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.json.JSONObject
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class SylaVoRemoteSourceTest : StubServerTest() {

    @Test
    fun syncOnceAppliesAnEntryANewerRevisionAndATombstoneToTheTimeline() = runBlocking {
        val app = ApplicationProvider.getApplicationContext<LifeLineApp>()
        val dao = app.database.lifeTimelineDao()
        // The clock passed to the store always returns 0, so any timestamp the store writes is
        // fixed.
        val local = RoomTimelineLocalStore(app.database, dao, FileConflictArchive(app)) { 0L }
        val token = signIn("13700000001").token
        val remote = SylaVoRemoteSource({ token })
        val engine = SyncEngine(remote, local, PrefsCursorStore(app))
        val id = "src:USER_TEXT:n1"
        val pushed = remote.push(RemoteEntry(clientId = id, occurredAt = 1_700_000_000_000, category = "STORY",
            title = "第一次骑车", sourceType = "USER_TEXT", createdAt = 1, updatedAt = 1, sourceRecordId = id))
        // The server assigns its own id, which later patches must use.
        assertTrue(pushed.serverId.isNotEmpty())

        assertEquals(1, engine.syncOnce("local").applied)
        assertEquals("第一次骑车", dao.findById(id)!!.title)
        assertEquals(0, engine.syncOnce("local").total)   // the cursor moved past it

        // Edited on both sides: the patch raises the remote revision, so the engine archives the
        // local row and takes the newer one.
        val timeline = LifeTimelineRepository(dao)
        val row = dao.findById(id)!!.toDomain()
        // Removing and re-adding the row with a new title stands for a local edit.
        timeline.remove(id); timeline.add(row.copy(title = "第一次骑单车"))
        // Patching against revision 1 succeeds and raises the server's revision to 2.
        assertEquals(2, remote.patch(pushed.serverId, 1, mapOf("title" to "第一次骑自行车")).revision)
        assertEquals(1, engine.syncOnce("local").conflicts)
        assertEquals("第一次骑自行车", dao.findById(id)!!.title)
        // The archive file is named after the entry id and the incoming revision, and its JSON
        // keeps the local version under "local".
        val kept = JSONObject(File(app.filesDir, FileConflictArchive.relativePath(id, 2)).readText())
        assertEquals("第一次骑单车", kept.getJSONObject("local").getString("title"))
        // A stale revision is refused.
        val stale = runCatching { remote.patch(pushed.serverId, 1, mapOf("title" to "x")) }.exceptionOrNull()
        assertTrue(stale!!.message!!.contains("HTTP 409"))

        // A tombstone removes the row.
        remote.patch(pushed.serverId, 2, mapOf("deletedAt" to "2026-01-01T00:00:00Z"))
        // The deletion arrives as one applied change.
        assertEquals(1, engine.syncOnce("local").applied)
        assertNull(dao.findById(id))
    }
}
