/*
 * Draws the biometric-lock switch from bioEnabled and sends taps to BiometricToggle, which can
 * refuse to enable the lock.
 */
package com.dorrotix.app.ui.screens

import android.content.Context
import androidx.compose.material3.Switch
import androidx.compose.material3.SwitchDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import com.dorrotix.app.ui.theme.AppColors
import com.dorrotix.app.viewmodel.AppViewModel

class BiometricSwitch(
    private val bioEnabled: State<Boolean>,
    private val context: Context,
    private val viewModel: AppViewModel
) {
    @Composable
    operator fun invoke() {
        // When the device check fails, the toggle returns early and bioEnabled never changes, so
        // the switch stays off.
        Switch(checked = bioEnabled.value, onCheckedChange = BiometricToggle(context, viewModel), colors = SwitchDefaults.colors(checkedTrackColor = AppColors.brandGold))
    }
}
