/*
 * Runs OutboxSyncWorker under the WorkManager test driver against the server behind
 * StubServerTest. In the first test, a timeline event added while logged in is queued in the
 * outbox and its unique work is enqueued. The first run fails on a rejected token and is retried;
 * after a real sign-in and the backoff, the second run uploads the event. The second test pushes
 * an entry straight to the server and shows that a worker run pulls it into the local timeline.
 * Constraints are released by hand, because the work waits for its network constraint each time it
 * is queued.
 */
package com.dorrotix.app.data.sync

import androidx.test.core.app.ApplicationProvider
import androidx.work.WorkInfo
import androidx.work.WorkManager
import androidx.work.testing.WorkManagerTestInitHelper
import com.dorrotix.app.LifeLineApp
import com.dorrotix.app.data.SettingsDataStore
import com.dorrotix.app.data.auth.StubServerTest
import com.dorrotix.app.data.care.initTestWorkManager
import com.dorrotix.app.data.care.waitUntil
import com.dorrotix.app.sylavo.timeline.LifeTimelineRepository
import com.dorrotix.app.sylavo.timeline.TimelineCategory
import com.dorrotix.app.sylavo.timeline.TimelineEvent
import com.dorrotix.app.sylavo.timeline.TimelineSourceType
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class OutboxSyncWorkerTest : StubServerTest() {

    @Test
    fun anEventAddedWhileLoggedInIsUploadedAfterAFailedTry() = runBlocking {
        val app = ApplicationProvider.getApplicationContext<LifeLineApp>()
        initTestWorkManager()
        val settings = SettingsDataStore(app)
        // The login is stored before the event is added, so the add queues the event for upload.
        settings.setLoggedIn(true, method = "phone", phone = "13700000002", token = "tk_expired")
        LifeTimelineRepository(app.database.lifeTimelineDao()).add(TimelineEvent(id = "src:USER_TEXT:e1", personId = 1,
            occurredAt = 1_700_000_000_000, category = TimelineCategory.LIFE_EVENT, title = "搬进新家", sourceType = TimelineSourceType.USER_TEXT))

        val wm = WorkManager.getInstance(app)
        // No enqueue is called here, so single() shows that adding the event enqueued exactly one
        // job.
        val id = wm.getWorkInfosForUniqueWork(OutboxSyncWorker.UNIQUE_NAME).get().single().id
        val driver = WorkManagerTestInitHelper.getTestDriver(app)!!
        driver.setAllConstraintsMet(id)
        // The stand-in refuses the expired token: the row stays queued and the work is retried.
        waitUntil("a retry") { wm.getWorkInfoById(id).get()!!.let { it.runAttemptCount == 1 && it.state == WorkInfo.State.ENQUEUED } }
        // The outbox row is only removed after a successful upload.
        assertEquals(1, app.database.outboxDao().pendingCount())

        val token = signIn("13700000002").token
        // The stored token is replaced with a valid one before the retried run reads it.
        settings.setLoggedIn(true, method = "phone", phone = "13700000002", token = token)
        // Sleeps for the backoff OfflineQueue gives after attempt 1, plus 100 ms of margin, so the
        // retry is due.
        Thread.sleep(OfflineQueue.backoffMillis(1) + 100)
        driver.setAllConstraintsMet(id)   // the retried work waits for its network constraint again
        waitUntil("upload") { wm.getWorkInfoById(id).get()!!.state == WorkInfo.State.SUCCEEDED }
        // Pulling from SyncCursor.ZERO reads everything on the server, which shows the upload
        // landed exactly once.
        assertEquals(listOf("搬进新家"), SylaVoRemoteSource({ token }).pull(SyncCursor.ZERO, "local").entries.map { it.title })
        // The pull after the upload brings the entry back under the app's own id: it stays one entry.
        assertEquals(1, LifeTimelineRepository(app.database.lifeTimelineDao()).observeAll().first().count { it.title == "搬进新家" })
    }

    @Test
    fun anEntryPushedForTheSignedInUserReachesTheTimelineWhenTheWorkerRuns() = runBlocking {
        val app = ApplicationProvider.getApplicationContext<LifeLineApp>()
        initTestWorkManager()
        val token = signIn("13700000003").token
        SettingsDataStore(app).setLoggedIn(true, method = "phone", phone = "13700000003", token = token)
        // The entry goes straight to the server, so only the worker's pull can bring it into the
        // local timeline.
        SylaVoRemoteSource({ token }).push(RemoteEntry(clientId = "src:USER_TEXT:w1", occurredAt = 1_700_000_000_000,
            category = "STORY", title = "学会游泳", sourceType = "USER_TEXT", createdAt = 1, updatedAt = 1, sourceRecordId = "src:USER_TEXT:w1"))

        // Here the work is enqueued explicitly, since nothing local queued an upload.
        OutboxSyncScheduler.enqueue(app)
        val wm = WorkManager.getInstance(app)
        val id = wm.getWorkInfosForUniqueWork(OutboxSyncWorker.UNIQUE_NAME).get().single().id
        WorkManagerTestInitHelper.getTestDriver(app)!!.setAllConstraintsMet(id)
        waitUntil("the run") { wm.getWorkInfoById(id).get()!!.state == WorkInfo.State.SUCCEEDED }
        assertEquals(1, LifeTimelineRepository(app.database.lifeTimelineDao()).observeAll().first().count { it.title == "学会游泳" })
    }
}
