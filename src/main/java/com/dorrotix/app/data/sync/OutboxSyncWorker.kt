/*
 * Runs one outbox drain when both a user token and a remote are present, archives stale jobs after
 * a run that was not skipped, pulls the signed-in user's timeline changes (their family's, or
 * "local" without one), and asks WorkManager to retry while due jobs remain.
 */
package com.dorrotix.app.data.sync

import android.content.Context
import androidx.work.CoroutineWorker
import androidx.work.WorkerParameters
import com.dorrotix.app.LifeLineApp
import com.dorrotix.app.data.SettingsDataStore
import com.dorrotix.app.data.family.FamilyApi
import com.dorrotix.app.data.local.AppDatabase
import kotlinx.coroutines.flow.first

class OutboxSyncWorker(
    appContext: Context,
    params: WorkerParameters
) : CoroutineWorker(appContext, params) {

    override suspend fun doWork(): Result {
        // A read error counts as signed out, and returning success instead of retry stops
        // rescheduling until the next enqueue.
        val hasAuth = runCatching {
            SettingsDataStore(applicationContext).getUserToken().first().isNotBlank()
        }.getOrDefault(false)
        if (!hasAuth) return Result.success()

        val remote = OutboxRemoteProvider.create() ?: return Result.success()
        val dao = AppDatabase.getInstance(applicationContext).outboxDao()
        val outbox = OfflineQueue(dao)
        val run = OutboxDrainGate.shared.runOnce(outbox, remote)
        if (!run.skipped) outbox.archiveStale(applicationContext)
        // A failed family lookup or pull waits for the next run and leaves this run's result as is.
        runCatching {
            val mine = FamilyApi.myFamily(SettingsDataStore(applicationContext).getUserToken().first())
            if (mine.ok) (applicationContext as LifeLineApp).pullTimeline(mine.family)
        }.onFailure(::rethrowIfCancelled)
        if (!run.hasMore) return Result.success()

        outbox.nextDueAt() ?: return Result.success()
        // runAttemptCount starts at 0, so attempts 0 through 6 retry and attempt 7 ends with
        // success, which allows at most eight runs per enqueue.
        return if (runAttemptCount + 1 < MAX_RETRY_ATTEMPTS) {
            Result.retry()
        } else {
            // Retry budget spent; remaining jobs are left for a later run.
            Result.success()
        }
    }

    companion object {
        const val UNIQUE_NAME = "outbox-sync"
        const val TAG = "outbox-sync"
        const val MAX_RETRY_ATTEMPTS = 8
    }
}
