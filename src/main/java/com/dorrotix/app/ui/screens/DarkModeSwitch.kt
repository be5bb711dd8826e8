/*
 * Draws the dark-mode switch from isDark and sends taps to DarkModeToggle.
 */
package com.dorrotix.app.ui.screens

import androidx.compose.material3.Switch
import androidx.compose.material3.SwitchDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import com.dorrotix.app.ui.theme.AppColors
import com.dorrotix.app.viewmodel.AppViewModel

class DarkModeSwitch(
    private val isDark: State<Boolean>,
    private val viewModel: AppViewModel
) {
    @Composable
    operator fun invoke() {
        // The switch moves only when isDark changes, and a new toggle object is created on each
        // recomposition.
        Switch(checked = isDark.value, onCheckedChange = DarkModeToggle(viewModel), colors = SwitchDefaults.colors(checkedTrackColor = AppColors.brandGold))
    }
}
