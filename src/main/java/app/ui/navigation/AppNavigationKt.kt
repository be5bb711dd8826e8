/*
 * Builds the app's root UI. AppNavigation keeps local navigation and onboarding flags in
 * remembered Compose state and reads four StateFlows from ChatViewModel. It hands both sets of
 * values to AppNavigationContent inside LifeLineTheme. LockScreen is a separate stateless
 * composable: a centered prompt whose only button reports through the onUnlock callback.
 */
package app.ui.navigation

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Button
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.ai2.ChatViewModel
import com.dorrotix.app.ui.theme.AppColors
import app.ui.theme.LifeLineTheme

@Composable
fun AppNavigation(viewModel: ChatViewModel, onUnlock: () -> Unit) {
    // Each flag is held with remember, so it survives recomposition but resets when AppNavigation
    // leaves composition; only the values, not setters, are passed down, so nothing reached
    // through this call can change them.
    var screen by remember { mutableStateOf(Screen.HOME) }
    var showVoiceOnboarding by remember { mutableStateOf(false) }
    var showWakeOnboarding by remember { mutableStateOf(false) }
    var showChat by remember { mutableStateOf(false) }
    var unlocked by remember { mutableStateOf(false) }

    // collectAsState subscribes to each view-model flow and recomposes this function on every new
    // value, so the content always receives the latest loading, error, streaming and input values.
    val loading by viewModel.isLoading.collectAsState()
    val errorPanel by viewModel.errorPanel.collectAsState()
    val streamingText by viewModel.streamingText.collectAsState()
    val inputText by viewModel.inputText.collectAsState()

    // The loading flag is passed as the darkTheme argument, so the theme chosen switches whenever
    // isLoading changes.
    LifeLineTheme(darkTheme = loading) {
        AppNavigationContent(
            viewModel = viewModel,
            onUnlock = onUnlock,
            inputText = inputText,
            streamingText = streamingText,
            errorPanel = errorPanel,
            showVoiceOnboarding = showVoiceOnboarding,
            showChat = showChat,
            unlocked = unlocked,
            showWakeOnboarding = showWakeOnboarding,
            screen = screen
        )
    }
}

@Composable
fun LockScreen(onUnlock: () -> Unit) {
    // The Box fills the screen and centers the single column inside it.
    Box(
        modifier = Modifier.fillMaxSize().background(MaterialTheme.colorScheme.background),
        contentAlignment = Alignment.Center
    ) {
        Column(verticalArrangement = Arrangement.spacedBy(16.dp), horizontalAlignment = Alignment.CenterHorizontally) {
            Text("🔒", fontSize = 64.sp)
            Text("阿杰生命时间轴", color = MaterialTheme.colorScheme.onBackground, fontSize = 24.sp, fontWeight = FontWeight.W700)
            Spacer(modifier = Modifier.height(8.dp))
            Text("请验证指纹或面部识别", color = AppColors.textSecondary, fontSize = 15.sp)
            // The click goes straight to onUnlock; LockScreen holds no state, so whether it is
            // dismissed depends entirely on the caller.
            Button(
                onClick = onUnlock, shape = MaterialTheme.shapes.medium,
                colors = ButtonDefaults.buttonColors(containerColor = AppColors.accent)
            ) {
                Text("验证并解锁", fontSize = 16.sp, fontWeight = FontWeight.W600)
            }
        }
    }
}
