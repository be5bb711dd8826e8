package app.ui.screens

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.ui.unit.sp
import app.ai2.AiScenario
import com.dorrotix.app.ui.theme.AppColors

/** Input hint of the AI narrative screen: the selected scenario's placeholder. */
@Composable
private fun ScenarioHintText(scenario: State<AiScenario>) {
    // Reading .value during composition recomposes the hint whenever the selected scenario
    // changes.
    Text(
        scenario.value.placeholder,
        color = AppColors.textSecondary,
        fontSize = 14.sp
    )
}

/** Input hint of the chat screen: a prompt while listening, otherwise a voice input hint. */
@Composable
private fun HintText(listening: State<Boolean>) {
    // Likewise swaps the text when listening toggles.
    Text(
        if (listening.value) "正在听，请说…" else "说说或按 🎤 语音输入",
        color = AppColors.textSecondary,
        fontSize = 14.sp
    )
}
