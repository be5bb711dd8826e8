package com.dorrotix.app.data

import android.content.Context
import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.booleanPreferencesKey
import androidx.datastore.preferences.core.edit
import androidx.datastore.preferences.core.intPreferencesKey
import androidx.datastore.preferences.core.stringPreferencesKey
import androidx.datastore.preferences.preferencesDataStore
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map

/**
 * DataStore-backed settings, kept in a single preferences file named "settings".
 */
private val Context.settingsStore: DataStore<Preferences> by preferencesDataStore(name = "settings")
/*
 * Keeps the app's settings, login session and reward progress in one Preferences DataStore. Each
 * value is exposed as a Flow with a fallback default, and each setter is a suspend function. Every
 * Flow maps the same shared data stream, so collectors get a new value whenever any key changes.
 * Every write is a single edit transaction. Login state is written by setLoggedIn and repaired by
 * reconcileLoginState, which reads the token back through TokenCrypto. migrateSensitiveEncryption
 * rewrites plain token, phone and name values. claimTask changes the claimed-task list and the
 * local points together or not at all.
 */
class SettingsDataStore(private val context: Context) {

    /** The one "settings" DataStore; the Set*.kt extensions and the *FlowCollector readers use it. */
    internal val dataStore: DataStore<Preferences> get() = context.settingsStore

    companion object {
        internal val DARK_MODE = booleanPreferencesKey("dark_mode")
        internal val BIOMETRIC_ENABLED = booleanPreferencesKey("biometric_enabled")
        internal val LOGGED_IN = booleanPreferencesKey("logged_in")
        internal val LOGIN_METHOD = stringPreferencesKey("login_method")
        internal val USER_NAME = stringPreferencesKey("user_name")
        internal val USER_AVATAR = stringPreferencesKey("user_avatar")
        internal val USER_PHONE = stringPreferencesKey("user_phone")
        internal val USER_TOKEN = stringPreferencesKey("user_token")
        internal val REALNAME_VERIFIED = booleanPreferencesKey("realname_verified")
        internal val PRIVACY_AGREED = booleanPreferencesKey("privacy_agreed_v1")
        // 新手引导是否已看过
        internal val GUIDE_SEEN = booleanPreferencesKey("guide_seen_v1")
        // 出生年份
        internal val BIRTH_YEAR = intPreferencesKey("birth_year")
        // 本地积分
        internal val LOCAL_POINTS = intPreferencesKey("local_points")
        // 已领奖过的任务（逗号分隔）
        internal val CLAIMED_TASKS = stringPreferencesKey("claimed_tasks")
        // 语音输入后自动发送
        internal val AUTO_SEND_AFTER_VOICE = booleanPreferencesKey("auto_send_after_voice")
        internal val VOICE_REPLY_ENABLED = booleanPreferencesKey("voice_reply_enabled")
        // 重置密码后首次登录：提示修改密码
        internal val RESET_PWD = booleanPreferencesKey("reset_pwd")
    }

    // This Flow has no default, so null means the value was never set, which is different from an
    // explicit false.
    val darkMode: Flow<Boolean?> = context.settingsStore.data.map { it[DARK_MODE] }
    val biometricEnabled: Flow<Boolean> = context.settingsStore.data.map { it[BIOMETRIC_ENABLED] ?: false }
    val loggedIn: Flow<Boolean> = context.settingsStore.data.map { it[LOGGED_IN] ?: false }
    val loginMethod: Flow<String> = context.settingsStore.data.map { it[LOGIN_METHOD] ?: "" }
    // Name, phone and token may be stored encrypted (see migrateSensitiveEncryption), so they are
    // decrypted on read.
    val userName: Flow<String> = context.settingsStore.data.map { TokenCrypto.decryptString(it[USER_NAME] ?: "") }
    val userAvatar: Flow<String> = AvatarFlow(context.settingsStore.data)
    val userPhone: Flow<String> = PhoneFlow(context.settingsStore.data)
    val userToken: Flow<String> = TokenFlow(context.settingsStore.data)
    val realnameVerified: Flow<Boolean> = RealnameVerifiedFlow(context.settingsStore.data)
    /** darkMode with an unset value read as false. */
    val isDarkMode: Flow<Boolean> = darkMode.map { it ?: false }
    val isLoggedIn: Flow<Boolean> get() = loggedIn
    val isBiometricEnabled: Flow<Boolean> get() = biometricEnabled
    /** The decrypted token, as userToken. */
    @JvmName("userTokenFlow")
    fun getUserToken(): Flow<String> = userToken
    val localPoints: Flow<Int> = context.settingsStore.data.map { it[LOCAL_POINTS] ?: 0 }

    /** 已领奖过的任务 key 集合 */
    val claimedTasks: Flow<Set<String>> = context.settingsStore.data.map { prefs ->
        (prefs[CLAIMED_TASKS] ?: "").split(",").filter { it.isNotBlank() }.toSet()
    }

    /**
     * 领任务奖励：按 key 去重，首次才加分。
     * 返回是否真的发放了奖励（已领过返回 false）
     */
    suspend fun claimTask(claimKey: String, points: Int): Boolean {
        var claimed = false
        // The read, the check and the write all happen inside one edit transaction. Because of
        // that, two concurrent claims of the same key cannot both add points.
        context.settingsStore.edit { prefs ->
            val set = (prefs[CLAIMED_TASKS] ?: "").split(",").filter { it.isNotBlank() }.toMutableSet()
            // add returns false for a key that was already claimed, and then nothing is written.
            // Example: with "a,b" and 5 points stored, claimTask("c", 10) stores "a,b,c" and 15
            // and returns true. Repeating the same call returns false.
            if (set.add(claimKey)) {
                prefs[CLAIMED_TASKS] = set.joinToString(",")
                prefs[LOCAL_POINTS] = (prefs[LOCAL_POINTS] ?: 0) + points
                claimed = true
            }
        }
        // claimed is set inside the edit block, which has finished by the time edit returns.
        return claimed
    }
    val guideSeen: Flow<Boolean> = context.settingsStore.data.map { it[GUIDE_SEEN] ?: false }
    val privacyAgreed: Flow<Boolean> = context.settingsStore.data.map { it[PRIVACY_AGREED] ?: false }
    val birthYear: Flow<Int> = context.settingsStore.data.map { it[BIRTH_YEAR] ?: 0 }
    val autoSendAfterVoice: Flow<Boolean> = context.settingsStore.data.map { it[AUTO_SEND_AFTER_VOICE] ?: false }
    // This is the only flag here whose default is true.
    val voiceReplyEnabled: Flow<Boolean> = context.settingsStore.data.map { it[VOICE_REPLY_ENABLED] ?: true }

    suspend fun setDarkMode(enabled: Boolean) {
        context.settingsStore.edit { it[DARK_MODE] = enabled }
    }

    suspend fun setBiometricEnabled(enabled: Boolean) {
        context.settingsStore.edit { it[BIOMETRIC_ENABLED] = enabled }
    }

    // Every call overwrites method, name and phone, so a logout using the defaults blanks them.
    // Name, phone and the token go through TokenCrypto.encryptString. Only a login stores a token;
    // a logout stores an empty token.
    suspend fun setLoggedIn(loggedIn: Boolean, method: String = "", name: String = "", phone: String = "", token: String = "") {
        context.settingsStore.edit {
            it[LOGGED_IN] = loggedIn
            it[LOGIN_METHOD] = method
            it[USER_NAME] = TokenCrypto.encryptString(name)
            it[USER_PHONE] = TokenCrypto.encryptString(phone)
            it[USER_TOKEN] = if (loggedIn) TokenCrypto.encryptString(token) else ""
            // Logout resets per-user data: verification, points, claimed tasks, birth year and
            // auto-send. Dark mode, biometric, guide, privacy, voice reply and avatar are kept.
            if (!loggedIn) {
                it[REALNAME_VERIFIED] = false
                it[LOCAL_POINTS] = 0
                it[CLAIMED_TASKS] = ""
                it[BIRTH_YEAR] = 0
                it[AUTO_SEND_AFTER_VOICE] = false
            }
        }
    }

    /** 修正登录标记。返回是否需要强制回登录页。 */
    suspend fun reconcileLoginState(): Boolean {
        var shouldForceLogin = false
        context.settingsStore.edit {
            val storedLogin = it[LOGGED_IN] ?: false
            // The value is trimmed and lowercased, so " Email " still counts as email. It is null
            // when the key is absent.
            val storedMethod = it[LOGIN_METHOD]?.trim()?.lowercase()
            val storedToken = TokenCrypto.decryptString(it[USER_TOKEN] ?: "").trim()
            if (storedLogin) {
                val isValidSession =
                    if (storedMethod == "email") {
                        storedToken.isNotEmpty()
                    } else {
                        true
                    }
                if (!isValidSession) {
                    // This is the only path that returns true. It clears the session fields but
                    // leaves name, phone and birth year in place.
                    shouldForceLogin = true
                    it[LOGGED_IN] = false
                    it[LOGIN_METHOD] = ""
                    it[USER_TOKEN] = ""
                    it[REALNAME_VERIFIED] = false
                    it[LOCAL_POINTS] = 0
                    it[CLAIMED_TASKS] = ""
                }
            } else {
                // When the user is not logged in, the same fields are cleared anyway, but the
                // result stays false.
                it[LOGGED_IN] = false
                it[LOGIN_METHOD] = ""
                it[USER_TOKEN] = ""
                it[REALNAME_VERIFIED] = false
                it[LOCAL_POINTS] = 0
                it[CLAIMED_TASKS] = ""
            }
        }
        return shouldForceLogin
    }

    suspend fun migrateSensitiveEncryption() {
        context.settingsStore.edit { prefs ->
            listOf(USER_TOKEN, USER_PHONE, USER_NAME).forEach { key ->
                val current = prefs[key] ?: return@forEach
                // Missing, empty and already-encrypted values are skipped, so repeated runs never
                // encrypt a value twice.
                if (current.isEmpty()) return@forEach
                if (TokenCrypto.isEncrypted(current)) return@forEach
                prefs[key] = TokenCrypto.encryptString(current)
            }
        }
    }

    // This only delegates, so the token, phone and name are all migrated together.
    suspend fun migrateTokenEncryption() {
        migrateSensitiveEncryption()
    }

    suspend fun setRealnameVerified(verified: Boolean) {
        context.settingsStore.edit { it[REALNAME_VERIFIED] = verified }
    }

    suspend fun setGuideSeen(seen: Boolean) {
        context.settingsStore.edit { it[GUIDE_SEEN] = seen }
    }

    suspend fun setPrivacyAgreed(agreed: Boolean) {
        context.settingsStore.edit { it[PRIVACY_AGREED] = agreed }
    }

    suspend fun setBirthYear(year: Int) {
        context.settingsStore.edit { it[BIRTH_YEAR] = year }
    }

    suspend fun setAutoSendAfterVoice(enabled: Boolean) {
        context.settingsStore.edit { it[AUTO_SEND_AFTER_VOICE] = enabled }
    }

    suspend fun setVoiceReplyEnabled(enabled: Boolean) {
        context.settingsStore.edit { it[VOICE_REPLY_ENABLED] = enabled }
    }

    suspend fun setUserName(name: String) {
        context.settingsStore.edit { it[USER_NAME] = TokenCrypto.encryptString(name) }
    }

    suspend fun setUserAvatar(path: String) {
        context.settingsStore.edit { it[USER_AVATAR] = path }
    }

    suspend fun setResetPwd(value: Boolean) {
        context.settingsStore.edit { it[RESET_PWD] = value }
    }
}
