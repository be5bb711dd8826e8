/*
 * Starts a one-time background load for the entry at index, using up to six entries ending there
 * as chat history.
 */
package app.ui.screens

import android.content.Context
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import com.dorrotix.app.data.ai.ChatMessage
import app.ai2.ChatEntry
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

class EventsLoader(
    private val index: Int,
    private val scope: CoroutineScope,
    private val indexState: MutableState<Int?>,
    private val eventsState: State<List<ChatEntry>>,
    private val context: Context,
    private val loadingState: MutableState<Boolean>,
) : () -> Unit {
    override fun invoke() {
        // A non-null index means a load is already claimed, so repeated calls launch nothing while
        // it stays set.
        if (indexState.value == null) {
            indexState.value = index
            // For index 9 this keeps entries 4 through 9; for index 2 only entries 0 through 2.
            val recentMessages = eventsState.value.take(index + 1).takeLast(6).map {
                ChatMessage(it.role, it.content)
            }
            scope.launch(block = EventsLoadTask(recentMessages, context, index, loadingState, indexState))
        }
    }
}
