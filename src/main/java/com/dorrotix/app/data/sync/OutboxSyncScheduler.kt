/*
 * Builds and enqueues the single outbox sync job under the worker's unique name, requiring a
 * connected network and retrying with exponential backoff.
 */
package com.dorrotix.app.data.sync

import android.content.Context
import androidx.work.BackoffPolicy
import androidx.work.Constraints
import androidx.work.ExistingWorkPolicy
import androidx.work.NetworkType
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkManager
import java.util.concurrent.TimeUnit

object OutboxSyncScheduler {

    const val BACKOFF_SECONDS = 30L

    /**
     * KEEP ignores this request while work with the same unique name is still queued or running,
     * so repeated calls don't stack duplicate syncs.
     */
    fun enqueue(context: Context, policy: ExistingWorkPolicy = ExistingWorkPolicy.KEEP) {
        val request = request()
        WorkManager.getInstance(context.applicationContext).enqueueUniqueWork(
            OutboxSyncWorker.UNIQUE_NAME,
            policy,
            request
        )
    }

    /** A write's sync runs after one already running, so it is not lost once that one has drained. */
    fun enqueueAfterWrite(context: Context) {
        enqueue(context, ExistingWorkPolicy.APPEND_OR_REPLACE)
    }

    fun cancel(context: Context) {
        WorkManager.getInstance(context.applicationContext).cancelUniqueWork(OutboxSyncWorker.UNIQUE_NAME)
    }

    /**
     * Backoff starts at 30 seconds and grows with each retry under WorkManager's exponential
     * policy.
     */
    fun request(): OneTimeWorkRequest = OneTimeWorkRequest.Builder(OutboxSyncWorker::class.java)
        .setConstraints(
            Constraints.Builder()
                .setRequiredNetworkType(NetworkType.CONNECTED)
                .build()
        )
        .setBackoffCriteria(BackoffPolicy.EXPONENTIAL, BACKOFF_SECONDS, TimeUnit.SECONDS)
        .addTag(OutboxSyncWorker.TAG)
        .build()
}
