/*
 * Bundles two no-argument actions chosen by index, and each branch reads the constructor fields as
 * different types. Index 0 toggles voice input. While listening it clears the sending flag and
 * cancels the recognizer; otherwise it starts listening or asks for the RECORD_AUDIO permission.
 * Any other index builds a reminder from emoji, name and time states, inserts it in the
 * ChatViewModel scope, and then calls the recognizer field as a follow-up callback.
 */
package app.ui.screens

import android.content.Context
import android.speech.SpeechRecognizer
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.ai2.ChatViewModel
import app.ai2.ChatViewModel2
import app.ai2.InsertEventEntity
import kotlinx.coroutines.launch

class SpeechToggleAction(
    val viewModel: ViewModel,
    val recognizer: Any?,
    val context: Any?,
    val launcherHolder: Any?,
    val listening: State<*>,
    val index: Int
) : () -> Unit {
    override fun invoke() {
        when (index) {
            0 -> {
                // listening must hold a Boolean, and it decides between cancelling and starting.
                val isListening = listening.value as Boolean
                val viewModel = viewModel as ChatViewModel2
                val recognizer = recognizer as SpeechRecognizer
                if (isListening) {
                    viewModel.setSending(false)
                    recognizer.cancel()
                } else {
                    // Listening starts directly only when this check returns 0. Otherwise the
                    // request goes through the held launcher, which throws "Launcher has not been
                    // initialized" if it is null.
                    if (v0.C_2.h(
                            context as Context,
                            "android.permission.RECORD_AUDIO"
                        ) == 0
                    ) {
                        SpeechRecognizerHelper.startListening(recognizer, viewModel)
                    } else {
                        ((launcherHolder as c.i_2).e.a
                            ?: error("Launcher has not been initialized"))
                            .J("android.permission.RECORD_AUDIO")
                    }
                }
            }

            else -> {
                val nameState = context as MutableState<*>
                // A blank name, such as "  ", inserts nothing and skips the follow-up callback.
                if (!(nameState.value as String).isBlank()) {
                    val emoji = (launcherHolder as MutableState<*>).value as String
                    val name = nameState.value as String
                    val reminderText = "$emoji $name"
                    val reminderTime = (listening as MutableState<*>).value as String
                    // An empty time falls back to a fixed label, so the date text is never blank.
                    val reminderDate = if (reminderTime.isBlank()) "刚刚添加" else reminderTime
                    val chatViewModel = viewModel as ChatViewModel
                    chatViewModel.viewModelScope.launch(
                        block = InsertEventEntity(chatViewModel, emoji, reminderText, reminderDate, null)
                    )
                    (recognizer as () -> Any?).invoke()
                }
            }
        }
    }

}
