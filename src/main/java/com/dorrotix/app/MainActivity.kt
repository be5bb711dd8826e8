/*
 * The launcher activity. It holds the one AppViewModel, keeps screenshots out when the user has
 * turned them off, locks the app and asks for biometrics when the lock is on, and shows
 * AppNavigation, whose lock screen retries through authenticate(). It schedules the daily care
 * notification, which opens this activity.
 */
package com.dorrotix.app

import android.os.Bundle
import android.view.WindowManager
import androidx.activity.compose.setContent
import androidx.activity.viewModels
import androidx.biometric.BiometricPrompt
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentActivity
import app.ui.BiometricCallback
import com.dorrotix.app.data.ScreenCaptureSettings
import com.dorrotix.app.data.care.CareWorker
import com.dorrotix.app.ui.navigation.AppNavigation
import com.dorrotix.app.viewmodel.AppViewModel

class MainActivity : FragmentActivity() {

    val viewModel: AppViewModel by viewModels()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        CareWorker.schedule(this)
        // ScreenshotToggle recreates the activity so that a changed setting applies here.
        if (!ScreenCaptureSettings.isAllowed(this)) {
            window.setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE)
        }
        // When the lock is turned on, an unlocked app is locked again and asks for authentication.
        var wasEnabled: Boolean? = null
        viewModel.isBiometricEnabled.observe(this) { enabled ->
            if (enabled && wasEnabled == false && viewModel.isUnlocked.value) {
                viewModel.lock()
                authenticate()
            }
            wasEnabled = enabled
        }
        setContent {
            AppNavigation(viewModel, onAuthenticate = { authenticate() })
        }
    }

    fun authenticate() {
        val prompt = BiometricPrompt(this, ContextCompat.getMainExecutor(this), BiometricCallback(this))
        val info = BiometricPrompt.PromptInfo.Builder()
            .setTitle(getString(R.string.unlock_title))
            .setNegativeButtonText(getString(R.string.unlock_cancel))
            .build()
        prompt.authenticate(info)
    }
}
