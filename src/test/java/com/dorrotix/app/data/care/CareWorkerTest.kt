/*
 * Tests the care background work: starting the app leaves the daily care job queued, and a
 * medicine due at the current minute ends in a notification that opens MainActivity. The two
 * top-level helpers are shared with other test packages: initTestWorkManager installs a
 * WorkManager test instance that runs work on the calling thread, and waitUntil polls a condition.
 * In MedReminderWorkerTest the order is fixed: the test WorkManager is installed, the medicine row
 * inserted, the reminder scheduled, and then its delay is released through the test driver.
 */
package com.dorrotix.app.data.care

import android.app.Notification
import android.app.NotificationManager
import androidx.test.core.app.ApplicationProvider
import androidx.work.Configuration
import androidx.work.WorkInfo
import androidx.work.WorkManager
import androidx.work.testing.SynchronousExecutor
import androidx.work.testing.WorkManagerTestInitHelper
import com.dorrotix.app.LaunchedAppTest
import com.dorrotix.app.LifeLineApp
import com.dorrotix.app.MainActivity
import java.time.LocalTime
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** WorkManager's test instance, with the work it runs done on the calling thread. */
fun initTestWorkManager() = WorkManagerTestInitHelper.initializeTestWorkManager(
    ApplicationProvider.getApplicationContext(), Configuration.Builder().setExecutor(SynchronousExecutor()).build())

/**
 * Checks cond before each 10 ms sleep, up to 500 times (about 5 seconds plus the time cond takes),
 * so a condition that already holds returns at once; otherwise it fails with an AssertionError
 * naming what.
 */
fun waitUntil(what: String, cond: () -> Boolean) {
    repeat(500) { if (cond()) return; Thread.sleep(10) }
    throw AssertionError("timed out waiting for $what")
}

@RunWith(RobolectricTestRunner::class)
class CareWorkerTest : LaunchedAppTest({ initTestWorkManager() }) {
    @Test
    fun startingTheAppEnqueuesTheDailyCareWork() {
        // get() blocks on the future; one ENQUEUED entry means exactly one job exists under the
        // unique name and it has not started or finished.
        val work = WorkManager.getInstance(compose.activity).getWorkInfosForUniqueWork(CareWorker.WORK_NAME).get()
        assertEquals(listOf(WorkInfo.State.ENQUEUED), work.map { it.state })
    }
}

@RunWith(RobolectricTestRunner::class)
class MedReminderWorkerTest {
    @Test
    fun aMedicineDueNowGivesItsNotification() = runBlocking {
        val app = ApplicationProvider.getApplicationContext<LifeLineApp>()
        initTestWorkManager()
        val now = LocalTime.now()
        // The time is formatted as hour without padding and minute with two digits, so 9:05
        // becomes "9:05", matching the current minute.
        app.database.medicineDao().insert("阿司匹林", "100mg", "", 1, "%d:%02d".format(now.hour, now.minute))
        MedReminderWorker.scheduleNext(app)
        val wm = WorkManager.getInstance(app)
        // Polls for the unique work instead of reading it once, so the test does not depend on
        // when the enqueue from scheduleNext becomes visible.
        waitUntil("reminder enqueued") { wm.getWorkInfosForUniqueWork(MedReminderWorker.WORK_NAME).get().isNotEmpty() }
        // The slot now is due: the run the scheduler set for tomorrow's slot, taken now, posts it.
        WorkManagerTestInitHelper.getTestDriver(app)!!.setInitialDelayMet(wm.getWorkInfosForUniqueWork(MedReminderWorker.WORK_NAME).get().single().id)
        // Robolectric's shadow NotificationManager records every posted notification for
        // inspection.
        val nm = shadowOf(app.getSystemService(NotificationManager::class.java))
        waitUntil("notification") { nm.allNotifications.isNotEmpty() }
        val n = nm.allNotifications.single()
        // The notification text is built from the medicine name and its dose.
        assertEquals("该吃药了：阿司匹林（100mg）", n.extras.getString(Notification.EXTRA_TEXT))
        // The content intent is read back from the shadowed PendingIntent; tapping the
        // notification must lead to MainActivity.
        assertEquals(MainActivity::class.java.name, shadowOf(n.contentIntent).savedIntent.component!!.className)
    }
}
