/*
 * Sends one health row to the server on its own thread, but only when sync is enabled and
 * tokenProvider gives a non-blank token. enabled and tokenProvider are set from outside and read
 * again on every call. Failures are only logged as warnings.
 */
package com.dorrotix.app.data.health

import android.util.Log
import com.dorrotix.app.data.local.entity.HealthEntity
import kotlinx.coroutines.runBlocking

/**
 * 生理指标同步助手。
 *
 * - 未启用或没有 token → 静默跳过，纯本地。
 * - 服务器同步失败 **不抛错**，仅日志警告。
 */
object HealthSync {

    @Volatile
    var enabled: Boolean = false

    /** 提供最新 token。 */
    @Volatile
    var tokenProvider: () -> String = { "" }

    private const val TAG = "HealthSync"

    fun enqueue(health: HealthEntity) {
        if (!enabled) return
        // Because the token is trimmed, a token made only of spaces also skips the sync.
        val token = tokenProvider().trim()
        if (token.isEmpty()) return
        // 4 个核心指标任一非默认值才 push
        val anyMeaningful = health.steps != 0 || health.heartRate != 0 ||
            health.sleepHours != 0f || health.mood != 0
        // Rows that only change blood pressure, glucose, weight or temperature are never pushed.
        if (!anyMeaningful) return
        // 后台线程做网络 IO，不阻塞调用方
        Thread {
            try {
                runBlocking {
                    HealthApi.record(
                        token,
                        HealthApi.HealthRecordPayload(
                            "health",
                            health.heartRate,
                            health.steps,
                            health.sleepHours,
                            health.mood,
                            health.dateKey,
                            health.memberId,
                        )
                    )
                }
            } catch (e: Exception) {
                Log.w(TAG, "健康记录同步失败（已保留本地）：${e.message}")
            }
        }.start()
    }
}
