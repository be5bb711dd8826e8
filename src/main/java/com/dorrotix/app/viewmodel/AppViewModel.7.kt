/*
 * Holds the app's login session, biometric lock and family data for the UI. Each piece of state
 * lives in a flow seeded from SettingsDataStore at construction. Mutators update memory first,
 * then persist in viewModelScope. Both login paths end in onLoginSuccess, which loads family info
 * and point balance when a token is present.
 */
package com.dorrotix.app.viewmodel

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.dorrotix.app.data.SettingsDataStore
import com.dorrotix.app.data.auth.AuthApi
import com.dorrotix.app.data.family.FamilyApi
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch

class AppViewModel(application: Application) : AndroidViewModel(application) {
    private val settingsStore = SettingsDataStore(application)

    /**
     * Biometric state is kept in both a StateFlow and a LiveData, so every writer must update
     * both.
     */
    private val _biometricEnabled = MutableStateFlow(settingsStore.isBiometricEnabled)
    private val _biometricEnabledLiveData = MutableLiveData(settingsStore.isBiometricEnabled)
    /**
     * Not persisted, so every new instance starts locked.
     */
    private val _isUnlocked = MutableStateFlow(false)
    private val _loggedIn = MutableStateFlow(settingsStore.isLoggedIn)
    private val _loginMethod = MutableStateFlow(settingsStore.loginMethod)
    private val _userName = MutableStateFlow(settingsStore.userName)
    private val _userPhone = MutableStateFlow(settingsStore.userPhone)
    private val _userToken = MutableStateFlow(settingsStore.userToken)
    /**
     * Stays null until onLoginSuccess gets a non-empty token and the family lookup returns ok.
     */
    private val _myFamily = MutableStateFlow<FamilyApi.FamilyInfo?>(null)
    val myFamily: StateFlow<FamilyApi.FamilyInfo?> = _myFamily
    /**
     * Stays 0 until a balance of zero or more arrives; negative results are ignored.
     */
    private val _pointBalance = MutableStateFlow(0)

    fun toggleBiometric() {
        val newValue = !_biometricEnabled.value
        _biometricEnabled.value = newValue
        _biometricEnabledLiveData.postValue(newValue)
        viewModelScope.launch { settingsStore.setBiometricEnabled(newValue) }
        // Turning the setting off calls unlock; turning it on calls lock.
        if (!newValue) unlock() else lock()
    }

    /** 关闭指纹并立即解锁 */
    fun disableBiometricAndUnlock() {
        _biometricEnabled.value = false
        _biometricEnabledLiveData.postValue(false)
        viewModelScope.launch { settingsStore.setBiometricEnabled(false) }
        _isUnlocked.value = true
    }

    fun onLoginSuccess(method: String, name: String = "", phone: String = "", token: String = "") {
        _loggedIn.value = true
        _loginMethod.value = method
        // Empty arguments keep the previous in-memory values, yet they still reach setLoggedIn
        // unchanged.
        if (name.isNotEmpty()) _userName.value = name
        if (phone.isNotEmpty()) _userPhone.value = phone
        if (token.isNotEmpty()) _userToken.value = token
        viewModelScope.launch {
            settingsStore.setLoggedIn(true, method = method, name = name, phone = phone, token = token)
            if (token.isNotEmpty()) {
                // The family lookup runs before the balance lookup, sequentially, in the same
                // coroutine.
                val info = FamilyApi.myFamily(token)
                if (info.ok) _myFamily.value = info.family
                val bal = FamilyApi.balance(token)
                if (bal >= 0) _pointBalance.value = bal
            }
        }
    }

    /** 手机号 + 密码登录（异步，结果经回调给 UI） */
    fun passwordLogin(phone: String, password: String, onDone: (AuthApi.AuthResult) -> Unit) {
        viewModelScope.launch {
            // A thrown exception becomes a failed AuthResult with a network message, so onDone is
            // always invoked.
            val r = runCatching { AuthApi.passwordLogin(phone, password) }
                .getOrElse { AuthApi.AuthResult(false, message = "网络异常，请检查网络后重试") }
            if (r.ok) {
                // onLoginSuccess launches its own coroutine, so onDone may run before the family
                // and balance have loaded.
                onLoginSuccess(method = "password", phone = r.phone, token = r.token)
            }
            onDone(r)
        }
    }

    /** 设置/修改登录密码 */
    suspend fun setPassword(newPassword: String, token: String = "", phone: String = "", code: String = ""): String =
        runCatching { AuthApi.setPassword(newPassword, token = token, phone = phone, code = code) }
            .getOrElse { "网络异常，请检查网络后重试" }

    /** 设置/修改昵称：乐观更新 + 失败回滚 + 通知回调 */
    fun setNickname(name: String, onDone: ((Boolean, String) -> Unit)? = null) {
        val newName = name.trim()
        // A blank name returns here without calling onDone.
        if (newName.isEmpty()) return
        val old = _userName.value
        _userName.value = newName  // 乐观更新
        viewModelScope.launch {
            settingsStore.setUserName(newName)
            // Without a token the change stays local and is reported as a success.
            if (_userToken.value.isEmpty()) { onDone?.invoke(true, ""); return@launch }
            val err = runCatching {
                AuthApi.updateProfile(_userToken.value, mapOf("nickname" to newName))
            }.getOrElse { "网络异常，请检查网络后重试" }
            // An empty string means success; any other text is the error, and the old name is
            // restored in both memory and the store.
            if (err.isNotEmpty()) {
                _userName.value = old
                settingsStore.setUserName(old)
                onDone?.invoke(false, err)
            } else onDone?.invoke(true, "")
        }
    }

}
