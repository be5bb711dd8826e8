/*
 * Handles the biometric-lock switch. Turning it on first checks that the device can perform
 * weak-class biometric authentication, while turning it off skips that check and toggles straight
 * away.
 */
package com.dorrotix.app.ui.screens

import android.content.Context
import com.dorrotix.app.viewmodel.AppViewModel

class BiometricToggle(
    private val context: Context,
    private val viewModel: AppViewModel
) : (Boolean) -> Unit {
    override fun invoke(v: Boolean) {
        if (v) {
            val bioMgr = androidx.biometric.BiometricManager.from(context)
            val canUseBio = bioMgr.canAuthenticate(
                androidx.biometric.BiometricManager.Authenticators.BIOMETRIC_WEAK
            )
            // Any result other than success, such as no hardware or nothing enrolled, shows a long
            // toast and returns without calling toggleBiometric, so the setting stays off.
            if (canUseBio != androidx.biometric.BiometricManager.BIOMETRIC_SUCCESS) {
                android.widget.Toast.makeText(
                    context,
                    "此设备未设置指纹或面容识别，无法开启生物锁",
                    android.widget.Toast.LENGTH_LONG
                ).show()
                return
            }
            viewModel.toggleBiometric()
        } else {
            viewModel.toggleBiometric()
        }
    }
}
