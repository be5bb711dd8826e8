/*
 * Deletes the account remotely when a token exists, wipes the local database and album folder,
 * resets the view model's day records, averages and login fields, then reports through onDone.
 */
package com.dorrotix.app.viewmodel

import android.app.Application

import com.dorrotix.app.LifeLineApp
import com.dorrotix.app.data.auth.AuthApi
import com.dorrotix.app.data.local.entity.CheckInEntity
import com.dorrotix.app.data.local.entity.DietEntity
import com.dorrotix.app.data.local.entity.HealthEntity
import com.dorrotix.app.data.repository.AppRepository
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal class DeleteAccountTask(
    private val token: String,
    private val model: AppViewModel,
    private val onDone: (Boolean, String) -> Unit,
    private val app: Application,
) {
    suspend fun run() {
        // An empty token skips the server call, and an empty err string counts as success.
        val err = if (token.isNotEmpty()) AuthApi.deleteAccount(token) else ""
        // Each local wipe sits in runCatching, so a failure there doesn't stop the resets below.
        runCatching { withContext(Dispatchers.IO) { (app as LifeLineApp).database.clearAllData() } }
        runCatching {
            // The album folder in internal files storage, where the app writes its photos.
            val dir = app.filesDir.resolve("album")
            if (dir.exists()) dir.deleteRecursively()
        }
        model._checkIn.value = CheckInEntity(dateKey = AppRepository.todayKey())
        model._health.value = HealthEntity(dateKey = AppRepository.todayKey())
        model._diet.value = DietEntity(dateKey = AppRepository.todayKey())
        model._avgSteps.value = 0.0
        model._avgSleep.value = 0.0
        model._avgHeartRate.value = 0.0
        model.settingsStore.setLoggedIn(false)
        model._loggedIn.value = false
        model._userPhone.value = ""
        model._userToken.value = ""
        // Success is reported only when err is empty; otherwise err itself becomes the message.
        onDone(err.isEmpty(), if (err.isEmpty()) "账号已注销，本机数据已清除" else err)
    }
}
