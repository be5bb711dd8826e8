/*
 * Decodes a backup JSON string, imports its health and check-in records through the repository,
 * then reports the two counts or the failure message through onDone.
 */
package com.dorrotix.app.viewmodel

import com.dorrotix.app.data.health.HealthBackup

internal class ImportHealthBackupTask(
    private val json: String,
    private val model: AppViewModel,
    private val onDone: (Boolean, String) -> Unit,
) {
    suspend fun run() {
        // Any decode or import error goes to onFailure, and this code does not undo records
        // imported before it.
        runCatching {
            val backup = HealthBackup.decode(json)
            backup.health.forEach { model.repo.importHealth(it) }
            backup.checkIns.forEach { model.repo.importCheckIn(it) }
            backup.health.size to backup.checkIns.size
        }.onSuccess { (h, c) ->
            onDone(true, "已导入指标记录 $h 条、打卡 $c 条")
        }.onFailure { e ->
            onDone(false, "导入失败：${e.message ?: "未知错误"}")
        }
    }
}
