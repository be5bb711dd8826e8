/*
 * Runs as a one-time WorkManager job under a single unique name: it reads the active medicines,
 * parses each one's comma-separated clock times, and posts a notification for every slot near the
 * current time that has not yet been marked for today. Before returning, it calls scheduleNext,
 * which finds the nearest upcoming slot across all medicines and enqueues the next run for that
 * moment, so the job keeps rescheduling itself. The unique work name and the per-day preference
 * keys are the only state shared between runs.
 */
package com.dorrotix.app.data.care

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import androidx.core.app.NotificationCompat
import androidx.work.CoroutineWorker
import androidx.work.ExistingWorkPolicy
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkManager
import androidx.work.WorkerParameters
import com.dorrotix.app.MainActivity
import com.dorrotix.app.data.local.AppDatabase
import java.time.Duration
import java.time.LocalDate
import java.time.LocalDateTime
import java.time.LocalTime
import java.util.concurrent.TimeUnit
import kotlin.math.abs
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * 吃药提醒：
 *  - 每次运行比对当前时刻与各药的服药时间点，相差不超过 7 分钟即视为到点；
 *  - 到点发一条系统通知，并在 SharedPreferences 按药品、日期和时间点标记已提醒，避免重复；
 *  - 没有在用的药时取消任务，否则安排下一次运行。
 */
class MedReminderWorker(
    appContext: Context,
    params: WorkerParameters
) : CoroutineWorker(appContext, params) {

    override suspend fun doWork(): Result {
        val ctx = applicationContext
        val db = AppDatabase.getInstance(ctx)
        // A database failure is treated like an empty list, so it also cancels the job.
        val meds = runCatching {
            db.medicineDao().allActiveOnce()
        }.getOrDefault(emptyList())
        if (meds.isEmpty()) {
            cancel(ctx)
            return Result.success()
        }
        val now = LocalTime.now()
        val today = LocalDate.now().toString()
        val prefs = ctx.getSharedPreferences("med_reminder", Context.MODE_PRIVATE)
        for (m in meds) {
            // Times arrive as one string such as "8:00, 20:30"; entries not shaped like H:mm or
            // HH:mm are dropped.
            val list = m.times.split(",")
                .map { it.trim() }
                .filter { it.matches(Regex("\\d{1,2}:\\d{2}")) }
            for (t in list) {
                val pt = runCatching {
                    // The pattern still admits values like 25:00 or 8:99; LocalTime.of throws for
                    // these and the slot is skipped.
                    LocalTime.of(t.substringBefore(":").toInt(), t.substringAfter(":").toInt())
                }.getOrNull() ?: continue
                // The difference is negative when the slot is still ahead, hence abs; toMinutes
                // truncates, so with a slot at 08:00, 07:52:30 gives -7 and still counts as due.
                if (abs(Duration.between(pt, now).toMinutes()) > 7) continue
                // The key uses the raw text t, so "8:00" and "08:00" are tracked separately.
                val k = "med_${m.id}_${today}_$t"
                if (prefs.getBoolean(k, false)) continue
                // The slot is marked before the notification is sent, so each slot is notified at
                // most once per day even if posting fails.
                prefs.edit().putBoolean(k, true).apply()
                notifyMed(ctx, m.name, m.spec, t)
            }
        }
        // Passing false selects APPEND_OR_REPLACE, which chains the next run after this running
        // job instead of cancelling it, as REPLACE would.
        scheduleNext(ctx, false)
        return Result.success()
    }

    companion object {
        const val WORK_NAME = "med-reminder"
        const val CHANNEL_ID = "med_reminder"

        /**
         * Returns at once; the lookup and enqueue run later on an IO coroutine.
         */
        fun scheduleNext(ctx: Context, replace: Boolean = true) {
            CoroutineScope(Dispatchers.IO).launch {
                val meds = runCatching {
                    AppDatabase.getInstance(ctx).medicineDao().allActiveOnce()
                }.getOrDefault(emptyList())
                val now = LocalDateTime.now()
                var best: LocalDateTime? = null
                for (m in meds) {
                    val list = m.times.split(",")
                        .map { it.trim() }
                        .filter { it.matches(Regex("\\d{1,2}:\\d{2}")) }
                    for (t in list) {
                        val pt = runCatching {
                            LocalTime.of(t.substringBefore(":").toInt(), t.substringAfter(":").toInt())
                        }.getOrNull() ?: continue
                        val at = LocalDateTime.of(LocalDate.now(), pt)
                        // A slot at or before now moves to tomorrow; at 09:15 with slots 08:00 and
                        // 20:00, the best is 20:00 today.
                        val cand = if (at.isAfter(now)) at else at.plusDays(1)
                        if (best == null || cand.isBefore(best)) best = cand
                    }
                }
                val wm = WorkManager.getInstance(ctx)
                if (best == null) {
                    wm.cancelUniqueWork(WORK_NAME)
                    return@launch
                }
                // 至少延迟 1 分钟；replace 为 false 时追加到现有任务之后
                val delayMins = Duration.between(now, best).toMinutes().coerceAtLeast(1L)
                val req = OneTimeWorkRequest.Builder(MedReminderWorker::class.java)
                    .setInitialDelay(delayMins, TimeUnit.MINUTES)
                    .build()
                wm.enqueueUniqueWork(
                    WORK_NAME,
                    if (replace) ExistingWorkPolicy.REPLACE else ExistingWorkPolicy.APPEND_OR_REPLACE,
                    req
                )
            }
        }

        fun cancel(ctx: Context) {
            WorkManager.getInstance(ctx).cancelUniqueWork(WORK_NAME)
        }

        fun notifyMed(ctx: Context, name: String, spec: String, slot: String) {
            val manager = ctx.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
            // Creating a channel with an existing id does not add a second channel, so calling
            // this on every notification is harmless.
            val channel = NotificationChannel(CHANNEL_ID, "吃药提醒", NotificationManager.IMPORTANCE_HIGH)
            channel.description = "到点提醒吃常用药"
            manager.createNotificationChannel(channel)
            // All notifications share request code 0 and open MainActivity.
            val pi = PendingIntent.getActivity(
                ctx, 0, Intent(ctx, MainActivity::class.java),
                PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
            )
            val body = if (spec.isBlank()) {
                "该吃药了：$name"
            } else {
                "该吃药了：$name（$spec）"
            }
            val notification = NotificationCompat.Builder(ctx, CHANNEL_ID)
                .setSmallIcon(android.R.drawable.ic_dialog_info)
                .setContentTitle("$slot 吃药提醒")
                .setContentText(body)
                .setStyle(NotificationCompat.BigTextStyle().bigText(body))
                .setPriority(NotificationCompat.PRIORITY_HIGH)
                .setAutoCancel(true)
                .setContentIntent(pi)
                .build()
            // 通知 id 由药名得出，同一种药的新通知会替换旧通知
            runCatching { manager.notify(("med${name.hashCode()}").hashCode(), notification) }
        }
    }
}
