package com.dorrotix.app.viewmodel

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.viewModelScope
import com.dorrotix.app.data.SettingsDataStore
import com.dorrotix.app.data.family.FamilyApi
import com.dorrotix.app.data.repository.AppRepository
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch

/**
 * Keeps the user's login flag, point balance, avatar path and family info as in-memory state
 * flows. Writes to SettingsDataStore are launched in viewModelScope, so a pending write is
 * cancelled if the ViewModel is cleared.
 */
class AppViewModel(application: Application) : AndroidViewModel(application) {

    /**
     * The repository comes from a shared getInstance call, while the settings store is built fresh
     * for each ViewModel instance.
     */
    private val repo = AppRepository.getInstance(application)
    private val settingsStore = SettingsDataStore(application)

    private val _loggedIn = MutableStateFlow(false)

    private val _pointBalance = MutableStateFlow(0)
    private val _userAvatar = MutableStateFlow<String?>(null)
    private val _myFamily = MutableStateFlow<FamilyApi.FamilyInfo?>(null)

    /**
     * The avatar flow changes at once on the caller's thread, so observers see the new path before
     * the background write to the settings store has finished.
     */
    fun setAvatarPath(path: String) {
        _userAvatar.value = path
        viewModelScope.launch {
            settingsStore.setUserAvatar(path)
        }
    }

    /**
     * In-memory state is cleared synchronously, and only afterwards is the logged-out flag
     * persisted in a coroutine.
     */
    fun logout() {
        _loggedIn.value = false
        _myFamily.value = null
        // After logout the balance is -1, not the initial 0, so the two states can be told apart.
        _pointBalance.value = -1
        viewModelScope.launch {
            settingsStore.setLoggedIn(false)
        }
    }

    fun claimTaskIfNeeded(claimKey: String, points: Int) {
        viewModelScope.launch {
            // runCatching drops any exception from claimTask, so a failed claim gives the caller
            // no signal.
            runCatching { settingsStore.claimTask(claimKey, points) }
        }
    }

    /** 导出本地生命记录 JSON，完成后回调提示文案。 */
    fun exportLocalData(onDone: (Boolean, String) -> Unit) {
        // The Application is taken once outside the coroutine and used later for the export
        // directories.
        val app = getApplication<Application>()
        viewModelScope.launch {
            // Any exception from the repository reads or the file write becomes onFailure, so
            // onDone is called exactly once, either with the file path or with an error message.
            runCatching {
                val members = repo.getAllMembersOnce()
                val health = repo.getAllHealthOnce()
                val events = repo.getAllEventsOnce()
                val checkIns = repo.getAllCheckInsOnce()

                val sb = StringBuilder()
                sb.append("{\n")
                sb.append("  \"app\": \"小顺生命时间轴\",\n")
                sb.append("  \"exportedAt\": \"").append(java.time.OffsetDateTime.now()).append("\",\n")
                sb.append("  \"members\": [\n")
                members.forEachIndexed { i, m ->
                    sb.append("    {\"id\":").append(m.id)
                        .append(",\"name\":\"").append(escapeJson(m.name)).append("\"")
                        .append(",\"relation\":\"").append(escapeJson(m.relation)).append("\"")
                        .append(",\"gender\":\"").append(m.gender).append("\"")
                        .append(",\"birthYear\":").append(m.birthYear)
                        .append(",\"isSelf\":").append(m.isSelf).append("}")
                    // A comma follows every element except the last. With three members, i=0 and
                    // i=1 get ",\n" and i=2 gets "\n". An empty list gives an empty array.
                    sb.append(if (i < members.lastIndex) ",\n" else "\n")
                }
                sb.append("  ],\n")
                sb.append("  \"health\": [\n")
                health.forEachIndexed { i, h ->
                    sb.append("    {\"memberId\":").append(h.memberId)
                        .append(",\"date\":\"").append(h.dateKey).append("\"")
                        .append(",\"steps\":").append(h.steps)
                        .append(",\"heartRate\":").append(h.heartRate)
                        .append(",\"sleepHours\":").append(h.sleepHours)
                        .append(",\"mood\":").append(h.mood).append("}")
                    sb.append(if (i < health.lastIndex) ",\n" else "\n")
                }
                sb.append("  ],\n")
                sb.append("  \"events\": [\n")
                events.forEachIndexed { i, e ->
                    sb.append("    {\"title\":\"").append(escapeJson(e.title)).append("\"")
                        .append(",\"meta\":\"").append(escapeJson(e.meta)).append("\"")
                        .append(",\"timestamp\":").append(e.timestamp).append("}")
                    sb.append(if (i < events.lastIndex) ",\n" else "\n")
                }
                sb.append("  ],\n")
                sb.append("  \"checkIns\": [\n")
                checkIns.forEachIndexed { i, c ->
                    sb.append("    {\"memberId\":").append(c.memberId)
                        .append(",\"date\":\"").append(c.dateKey).append("\"")
                        .append(",\"items\":[")
                    // Each check-in becomes an array of five booleans in this fixed order, for
                    // example [true,false,true,false,false].
                    listOf(c.doneEarly, c.doneWater, c.doneExercise, c.doneMeditate, c.doneDiet)
                        .joinToString(",").let { sb.append(it) }
                    sb.append("]}")
                    sb.append(if (i < checkIns.lastIndex) ",\n" else "\n")
                }
                sb.append("  ]\n}\n")

                // getExternalFilesDir returns null when external storage is unavailable, and then
                // the export goes under the internal filesDir instead.
                val dir = app.getExternalFilesDir(null)?.resolve("export")
                    ?: app.filesDir.resolve("export")
                if (!dir.exists()) dir.mkdirs()
                // The name depends only on todayKey, so a second export on the same day overwrites
                // the first.
                val file = dir.resolve("lifeline_export_${AppRepository.todayKey()}.json")
                file.writeText(sb.toString(), Charsets.UTF_8)
                file.absolutePath
            }.fold(
                onSuccess = { path -> onDone(true, path) },
                onFailure = { e -> onDone(false, "导出失败：${e.message ?: "未知错误"}") }
            )
        }
    }

    /**
     * Backslashes are escaped before quotes so that the backslashes added for quotes are not
     * doubled, and newlines become spaces. For example, a"b\c becomes a\"b\\c.
     */
    private fun escapeJson(s: String): String =
        s.replace("\\", "\\\\").replace("\"", "\\\"").replace("\n", " ")
}
