/*
 * Draws the screenshot switch from allowScreenshot and hands that same state to ScreenshotToggle,
 * which writes to it directly.
 */
package com.dorrotix.app.ui.screens

import android.content.Context
import androidx.compose.material3.Switch
import androidx.compose.material3.SwitchDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import com.dorrotix.app.ui.theme.AppColors

class ScreenshotSwitch(
    private val allowScreenshot: MutableState<Boolean>,
    private val context: Context
) {
    @Composable
    operator fun invoke() {
        // Because the switch and the toggle share one MutableState, the switch flips as soon as it
        // is tapped.
        Switch(checked = allowScreenshot.value, onCheckedChange = ScreenshotToggle(context, allowScreenshot), colors = SwitchDefaults.colors(checkedTrackColor = AppColors.brandGold))
    }
}
