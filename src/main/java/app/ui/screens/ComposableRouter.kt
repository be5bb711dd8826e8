/*
 * Picks one of three screen composables from an integer kind and passes it two untyped arguments,
 * each cast to the parameter type that screen expects.
 */
package app.ui.screens

import androidx.compose.runtime.Composable
import com.dorrotix.app.data.local.entity.HealthEntity
import app.ai2.ChatViewModel
import app.ai2.ChatViewModel2
import app.ai2.WritingAssistViewModel

class ComposableRouter(private val kind: Int, private val arg1: Any, private val arg2: Any) {
    @Composable
    operator fun invoke() {
        // Picks one of three screen composables by kind
        when (kind) {
            // Any kind other than 0 or 1, such as 2 or -1, falls to the health input card; an
            // argument of the wrong type throws ClassCastException at its cast.
            0 -> AiNarrativeScreen(onBack = arg1 as () -> Unit, vm = arg2 as WritingAssistViewModel)
            1 -> ChatScreen(onClose = arg1 as () -> Unit, vm = arg2 as ChatViewModel2)
            else -> HealthQuickInputCard(onSubmit = arg1 as ChatViewModel, entity = arg2 as HealthEntity)
        }
    }
}
