/*
 * Renders the selected scenario's placeholder as hint text in tertiary color at body size.
 */
package com.dorrotix.app.ui.screens

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import com.dorrotix.app.ui.theme.AppColors
import com.dorrotix.app.ui.theme.AppType
import com.dorrotix.app.viewmodel.AiScenario

internal class PlaceholderText(private val selected: State<AiScenario>) : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        // Reading selected.value here subscribes this composable, so the hint follows scenario
        // changes.
        Text(
            text = selected.value.placeholder,
            color = AppColors.textTertiary,
            fontSize = AppType.body,
        )
    }
}
