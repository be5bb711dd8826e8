/*
 * Holds the app's screen state in StateFlows and routes user actions to the repository and the
 * settings store, running each action on viewModelScope. Edits to today's check-in, health and
 * diet records apply a transform to the current value, save the result through the repository,
 * then publish it. Login, registration, logout and account deletion keep the stored logged-in flag
 * and the in-memory login fields in step. Backup export, backup import and account deletion report
 * back through callbacks, wrapping failures with runCatching so callers get a flag and a message.
 */
package com.dorrotix.app.viewmodel

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.viewModelScope
import com.dorrotix.app.LifeLineApp
import com.dorrotix.app.data.SettingsDataStore
import com.dorrotix.app.data.health.HealthBackup
import com.dorrotix.app.data.local.entity.CheckInEntity
import com.dorrotix.app.data.local.entity.DietEntity
import com.dorrotix.app.data.local.entity.HealthEntity
import com.dorrotix.app.data.local.entity.MemberEntity
import com.dorrotix.app.data.repository.AppRepository
import java.io.File
import java.time.OffsetDateTime
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch

class AppViewModel(application: Application) : AndroidViewModel(application) {

    /**
     * The Application must be LifeLineApp; any other type makes this cast throw when the ViewModel
     * is constructed.
     */
    private val repo = (application as LifeLineApp).repository

    private val settingsStore = SettingsDataStore(application)

    /**
     * Each daily record starts with id 0 and today's key from AppRepository.todayKey, and changes
     * only through the update methods or the reset in logoutAndClearData.
     */
    private val _checkIn = MutableStateFlow(CheckInEntity(0L, AppRepository.todayKey()))
    private val _health = MutableStateFlow(HealthEntity(0L, AppRepository.todayKey()))
    private val _diet = MutableStateFlow(DietEntity(0L, AppRepository.todayKey()))
    /**
     * The averages are set back to 0.0 on logout; nothing in this class writes any other value to
     * them.
     */
    private val _avgSteps = MutableStateFlow(0.0)
    private val _avgSleep = MutableStateFlow(0.0)
    private val _avgHeartRate = MutableStateFlow(0.0)
    /**
     * Lock state lives only in memory, so a new ViewModel instance always starts locked.
     */
    private val _isUnlocked = MutableStateFlow(false)
    private val _loggedIn = MutableStateFlow(false)
    private val _userPhone = MutableStateFlow("")
    private val _userToken = MutableStateFlow("")
    private val _realnameVerified = MutableStateFlow(false)
    private val _privacyAgreed = MutableStateFlow(false)
    private val _guideSeen = MutableStateFlow(false)
    private val _birthYear = MutableStateFlow(0)

    /** 读一次全量健康数据 + 打卡数据并编码为 JSON。 */
    fun buildHealthBackup(onDone: (ok: Boolean, jsonContent: String, fileName: String) -> Unit) {
        viewModelScope.launch {
            // Both reads and the encode run inside runCatching, so any failure reaches onDone as
            // false with an error message and an empty file name.
            val result = runCatching {
                val health = repo.getAllHealthOnce()
                val check = repo.getAllCheckInsOnce()
                val content = HealthBackup.encode(
                    health,
                    check,
                    OffsetDateTime.now().withNano(0).toString()
                )
                content to HealthBackup.suggestedFileName(AppRepository.todayKey())
            }
            result.fold(
                onSuccess = { (json, name) -> onDone(true, json, name) },
                onFailure = { e -> onDone(false, "导出失败：${e.message ?: "未知错误"}", "") }
            )
        }
    }

    /** 解析导入 JSON 并写入仓库。 */
    fun importHealthBackup(json: String, onDone: (ok: Boolean, message: String) -> Unit) {
        viewModelScope.launch {
            val result = runCatching { repo.importHealthBackup(json) }
            result.fold(
                onSuccess = { onDone(true, "") },
                onFailure = { e -> onDone(false, e.message ?: "") }
            )
        }
    }

    /** 注销账号并清除本地数据。 */
    fun deleteAccount(onDone: (ok: Boolean, message: String) -> Unit) {
        val app = getApplication<Application>()
        // The token is read before launching, so the request uses the value current at the moment
        // of the call.
        val token = _userToken.value
        viewModelScope.launch {
            val result = runCatching { repo.deleteAccount(token) }
            // Local data is cleared even when the remote deletion fails, and a clearing error is
            // ignored; the callback reports only the remote result.
            runCatching { (app as LifeLineApp).database.clearAllData() }
            settingsStore.setLoggedIn(false)
            _loggedIn.value = false
            _userPhone.value = ""
            onDone(result.isSuccess, result.exceptionOrNull()?.message ?: "")
        }
    }

    /** 退出登录 + 清空本地数据。 */
    fun logoutAndClearData() {
        val app = getApplication<Application>()
        viewModelScope.launch {
            runCatching { (app as LifeLineApp).database.clearAllData() }
            runCatching {
                // Looks for the album folder in the app-specific external directory when one is
                // available, otherwise in internal storage; any deletion error is swallowed.
                val base = app.getExternalFilesDir(null) ?: app.filesDir
                val album = File(base, "album")
                if (album.exists()) album.deleteRecursively()
            }
            // Fresh id-0 entities for today replace the daily records, so screens stop showing the
            // previous account's data.
            _checkIn.value = CheckInEntity(0L, AppRepository.todayKey())
            _health.value = HealthEntity(0L, AppRepository.todayKey())
            _diet.value = DietEntity(0L, AppRepository.todayKey())
            _avgSteps.value = 0.0; _avgSleep.value = 0.0; _avgHeartRate.value = 0.0
            settingsStore.setLoggedIn(false)
            _loggedIn.value = false
            _userPhone.value = ""
        }
    }

    // ==================== 打卡 ====================

    fun updateCheckIn(transform: CheckInEntity.() -> CheckInEntity) {
        viewModelScope.launch {
            // The transform sees the latest published value, and the state is updated only after
            // saveCheckIn returns, so a throwing save leaves the published value unchanged.
            val updated = _checkIn.value.transform()
            repo.saveCheckIn(updated)
            _checkIn.value = updated
        }
    }

    // ==================== 健康数据 ====================

    fun updateHealth(transform: HealthEntity.() -> HealthEntity) {
        viewModelScope.launch {
            // Same save-then-publish order as updateCheckIn: the new value is published only after
            // saveHealth succeeds.
            val updated = _health.value.transform()
            repo.saveHealth(updated)
            _health.value = updated
        }
    }

    // ==================== 饮食 ====================

    fun updateDiet(transform: DietEntity.() -> DietEntity) {
        viewModelScope.launch {
            // Same save-then-publish order as the other daily records: the new value is published
            // only after saveDiet succeeds.
            val updated = _diet.value.transform()
            repo.saveDiet(updated)
            _diet.value = updated
        }
    }

    // ==================== 成员管理 ====================

    fun addMember(member: MemberEntity) {
        viewModelScope.launch { repo.addMember(member) }
    }

    fun updateMember(member: MemberEntity) {
        viewModelScope.launch { repo.updateMember(member) }
    }

    fun deleteMember(member: MemberEntity) {
        viewModelScope.launch { repo.deleteMember(member) }
    }

    // ==================== 登录/注册 ====================

    fun login(phone: String, password: String, onResult: (Boolean, String) -> Unit) {
        viewModelScope.launch {
            val ok = repo.login(phone, password)
            if (ok) {
                settingsStore.setLoggedIn(true)
                // 如果是重置密码后首次登录，标记需要提示修改密码
                settingsStore.setResetPwd(false) // 先清，下面按条件设
                if (password == "123456") {
                    settingsStore.setResetPwd(true)
                }
                _loggedIn.value = true
                _userPhone.value = phone
            }
            // Every false result from repo.login is reported with the same wrong-phone-or-password
            // text.
            onResult(ok, if (ok) "" else "手机号或密码错误")
        }
    }

    fun register(phone: String, password: String, name: String, onResult: (Boolean, String) -> Unit) {
        viewModelScope.launch {
            val ok = repo.register(phone, password, name)
            if (ok) {
                settingsStore.setLoggedIn(true)
                _loggedIn.value = true
                _userPhone.value = phone
            }
            // Every false result from repo.register is reported as an already-registered phone
            // number.
            onResult(ok, if (ok) "" else "该手机号已注册")
        }
    }

    // ==================== 实名认证 ====================

    fun onRealnameVerified(verified: Boolean) {
        // Updates memory only; unlike the guide and privacy flags, this value is not written to
        // the settings store.
        _realnameVerified.value = verified
    }

    fun markGuideSeen() {
        // Memory is updated first so observers react at once; the store write follows
        // asynchronously.
        _guideSeen.value = true
        viewModelScope.launch { settingsStore.setGuideSeen(true) }
    }

    // ==================== 隐私协议 ====================

    fun setPrivacyAgreed() {
        _privacyAgreed.value = true
        viewModelScope.launch { settingsStore.setPrivacyAgreed(true) }
    }

    // ==================== 出生年份 ====================

    fun setBirthYear(year: Int) {
        _birthYear.value = year
        viewModelScope.launch {
            settingsStore.setBirthYear(year)
            // The self member, if one exists, gets the same birth year so member data matches the
            // setting; without one, only the setting changes.
            val self = repo.getSelfMember()
            if (self != null) {
                repo.updateMember(self.copy(birthYear = year))
            }
        }
    }

    // ==================== 应用锁 ====================

    fun unlock() { _isUnlocked.value = true }
    fun lock() { _isUnlocked.value = false }

    // ==================== 统计 ====================

    fun getCheckInDoneCount(): Int {
        val c = _checkIn.value
        // Counts the true flags among five, giving 0 to 5; for example, doneEarly and doneWater
        // true with the rest false gives 2.
        return listOf(c.doneEarly, c.doneWater, c.doneExercise, c.doneMeditate, c.doneDiet)
            .count { it }
    }
}
