/*
 * Runs a daily background job that reads every member and archive note from the local database,
 * turns them into care items through CareEngine.build, and posts up to three of them as a single
 * notification. Nothing runs until schedule enqueues the periodic work. notifyCare sets up the
 * channel, an intent that opens MainActivity, and the notification body on every call. Database
 * read failures become empty lists, so the job still ends with success and the daily schedule
 * continues.
 */
package com.dorrotix.app.data.care

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import androidx.core.app.NotificationCompat
import androidx.work.CoroutineWorker
import androidx.work.ExistingPeriodicWorkPolicy
import androidx.work.PeriodicWorkRequest
import androidx.work.WorkManager
import androidx.work.WorkerParameters
import com.dorrotix.app.MainActivity
import com.dorrotix.app.data.local.AppDatabase
import java.time.Duration
import java.time.LocalDateTime
import java.time.LocalTime
import java.util.concurrent.TimeUnit

/**
 * 每日关怀调度 + 通知:每天上午 8 点左右本地发一条「今天的关心」(至多 3 条)。
 * 纯离线。通知渠道 care_daily。
 */
class CareWorker(appContext: Context, params: WorkerParameters) :
    CoroutineWorker(appContext, params) {

    override suspend fun doWork(): Result {
        val ctx = applicationContext
        val db = AppDatabase.getInstance(ctx)
        // A failed query becomes an empty list instead of an exception, so a database error just
        // means no notification that day and no retry.
        val members = runCatching { db.memberDao().getAllOnce() }.getOrElse { emptyList() }
        val notes = runCatching { db.personArchiveDao().allNotesOnce() }.getOrElse { emptyList() }
        val items = CareEngine.build(members, notes)
        if (items.isEmpty()) return Result.success()
        // Only the first three items are shown, in whatever order CareEngine.build returns them.
        notifyCare(ctx, items.take(3))
        return Result.success()
    }

    companion object {
        const val CHANNEL_ID = "care_daily"
        const val WORK_NAME = "care-daily"

        fun notifyCare(ctx: Context, items: List<CareItem>) {
            val nm = ctx.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
            // The channel is created on every call, because notify needs it to exist first;
            // recreating an existing channel only updates its name and description.
            nm.createNotificationChannel(
                NotificationChannel(CHANNEL_ID, "今天的关心", NotificationManager.IMPORTANCE_DEFAULT)
                    .apply { description = "生日、纪念日、忌日提醒" }
            )
            val open = PendingIntent.getActivity(
                ctx, 0, Intent(ctx, MainActivity::class.java),
                PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT
            )
            val body = items.joinToString("\n") { "${it.title} · ${it.body}" }
            // notifyCare requires a non-empty list because items.first() throws otherwise; doWork
            // guarantees this. The collapsed view shows the first title, and the expanded view
            // shows one "title · body" line per item.
            val n = NotificationCompat.Builder(ctx, CHANNEL_ID)
                .setSmallIcon(android.R.drawable.ic_dialog_info)
                .setContentTitle("今天的关心")
                .setContentText(items.first().title)
                .setStyle(NotificationCompat.BigTextStyle().bigText(body))
                .setAutoCancel(true)
                .setContentIntent(open)
                .build()
            // A fixed id makes each day's notification replace the previous one, and any exception
            // from notify is dropped.
            runCatching { nm.notify(8801, n) }
        }

        /** 排期:每 24h 一次,首次从下一个 08:00 触发 */
        fun schedule(ctx: Context) {
            val now = LocalDateTime.now()
            // For example, at 09:30 today's 08:00 has passed, so first becomes tomorrow at 08:00
            // and the delay is 1350 minutes; at exactly 08:00 isAfter is false, so it also moves
            // to tomorrow.
            var first = LocalDateTime.of(now.toLocalDate(), LocalTime.of(8, 0))
            if (!first.isAfter(now)) first = first.plusDays(1)
            val delayMin = Duration.between(now, first).toMinutes().coerceAtLeast(1)
            val req = PeriodicWorkRequest.Builder(CareWorker::class.java, 24, TimeUnit.HOURS)
                .setInitialDelay(delayMin, TimeUnit.MINUTES)
                .build()
            // KEEP leaves an already enqueued job and its original timing untouched, so the new
            // delay only applies when no job with this name exists.
            WorkManager.getInstance(ctx).enqueueUniquePeriodicWork(
                WORK_NAME, ExistingPeriodicWorkPolicy.KEEP, req
            )
        }
    }
}
