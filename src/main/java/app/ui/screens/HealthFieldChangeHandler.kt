/*
 * Handles text edits for one health field, chosen once by kind, and is passed where a (String) ->
 * Unit callback is expected. Each call first echoes the raw text into fieldText, so the field
 * always shows what was typed. Only text that parses updates the matching field in the view
 * model's healthState, through a copy. A parsed edit then launches saveHealth in the view model's
 * scope, so saving does not block the caller.
 */
package app.ui.screens

import androidx.compose.runtime.MutableState
import androidx.lifecycle.viewModelScope
import app.ai2.ChatViewModel
import kotlinx.coroutines.launch

/**
 * Lambda for health field changes.
 * kind=0 steps, kind=1 heartRate, otherwise sleepHours
 */
class HealthFieldChangeHandler(
    private val fieldText: MutableState<String>,
    private val viewModel: ChatViewModel,
    private val kind: Int,
) : (String) -> Unit {
    override fun invoke(s: String) {
        when (kind) {
            0 -> {
                fieldText.value = s
                // Text that does not parse, such as "" or "12a", updates only fieldText and skips
                // the save; "120" sets steps = 120.
                val n = s.toIntOrNull()
                if (n != null) {
                    val health = viewModel.healthState
                    health.value = health.value.copy(steps = n)
                    viewModel.viewModelScope.launch { viewModel.saveHealth() }
                }
            }
            1 -> {
                fieldText.value = s
                val n = s.toIntOrNull()
                if (n != null) {
                    val health = viewModel.healthState
                    health.value = health.value.copy(heartRate = n)
                    viewModel.viewModelScope.launch { viewModel.saveHealth() }
                }
            }
            else -> {
                fieldText.value = s
                // Sleep hours parse as a float, so "7.5" becomes 7.5f, while the two integer
                // branches reject that same text.
                val f = s.toFloatOrNull()
                if (f != null) {
                    val health = viewModel.healthState
                    health.value = health.value.copy(sleepHours = f)
                    viewModel.viewModelScope.launch { viewModel.saveHealth() }
                }
            }
        }
    }
}
