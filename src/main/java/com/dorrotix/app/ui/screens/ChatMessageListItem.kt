/*
 * Renders one chat list row for a given index as a typing placeholder, a card row or a message
 * bubble. The entry's role and its streaming, error and refused flags choose the branch and decide
 * which bubble actions exist. Each action is built as a callable object from the entry, the index
 * and the view models. Saving and saved indices come from shared State, so rows recompose when
 * either changes.
 */
package com.dorrotix.app.ui.screens

import android.content.Context
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import com.dorrotix.app.ui.chat.ChatCardClassifier
import com.dorrotix.app.ui.chat.ChatInlineCard
import com.dorrotix.app.ui.components.XiaoshunState
import com.dorrotix.app.ui.theme.AppSpacing
import com.dorrotix.app.viewmodel.AppViewModel
import com.dorrotix.app.viewmodel.ChatEntry
import com.dorrotix.app.viewmodel.ChatViewModel

internal class ChatMessageListItem(
    private val items: List<ChatEntry>,
    private val messages: List<ChatEntry>,
    private val viewModel: ChatViewModel,
    private val context: Context,
    private val savingIndexDelegate: State<Int?>,
    private val savedIndexDelegate: State<Int?>,
    private val appViewModel: AppViewModel
) {
    @Composable
    operator fun invoke(scope: LazyItemScope, index: Int) {
        val msg = items[index]
        // animateItem is an extension on LazyItemScope, so the modifier is built inside
        // with(scope) and passed to whichever branch renders.
        val itemModifier: Modifier = with(scope) { Modifier.animateItem() }
        // A streaming assistant entry with no text yet shows only the typing placeholder; once
        // text arrives it renders as a bubble with THINKING.
        if (msg.role == "assistant" && msg.streaming && msg.content.isBlank()) {
            TypingBubble(itemModifier)
        } else if (msg.card != null) {
            CardMessageRow(msg, CardFieldChangeAction(viewModel, msg), itemModifier, ConfirmCardAction(viewModel, msg))
        } else {
            // The user message directly before this reply, used to classify an inline card.
            val previousUserContent = messages.getOrNull(index - 1)?.takeIf { it.role == "user" }?.content
            // Only finished assistant replies without error or refusal are classified; anything
            // else yields null, so no spacer or inline card is drawn.
            val card = if (
                msg.role == "assistant" &&
                !msg.streaming &&
                !msg.error &&
                !msg.refused
            ) {
                // Keyed on id, content and the preceding user text, so the classification reruns
                // only when one of them changes.
                remember(msg.id, msg.content, previousUserContent) {
                    ChatCardClassifier.classify(previousUserContent, msg.content)
                }
            } else null
            Column(
                horizontalAlignment = Alignment.Start,
                verticalArrangement = Arrangement.Top,
                modifier = itemModifier
            ) {
                // Order matters: a streaming entry shows THINKING even if it is also flagged as
                // error or refused.
                val emotion = when {
                    msg.streaming -> XiaoshunState.THINKING
                    msg.error || msg.refused -> XiaoshunState.GENTLE
                    else -> XiaoshunState.IDLE
                }
                val onRetry: (() -> Unit)? = if (msg.role == "assistant" && !msg.error && !msg.refused && !msg.streaming) {
                    RetryMessageAction(viewModel, index)
                } else null
                // Unlike retry, copy is offered for refused replies and while streaming, as long
                // as some text exists.
                val onCopy: (() -> Unit)? = if (msg.role == "assistant" && !msg.error && msg.content.isNotBlank()) {
                    CopyMessageAction(context, msg)
                } else null
                val onShare: (() -> Unit)? = if (msg.content.isNotBlank()) {
                    ShareMessageAction(context, msg)
                } else null
                val onSpeak: (() -> Unit)? = if (msg.role == "assistant" && !msg.streaming && !msg.error && msg.content.isNotBlank()) {
                    SpeakMessageAction(msg, context)
                } else null
                MessageBubble(
                    msg, emotion,
                    onRetry = onRetry,
                    isSaving = savingIndexDelegate.value == index,
                    justSaved = savedIndexDelegate.value == index,
                    onCopy = onCopy,
                    onSpeak = onSpeak,
                    onShare = onShare
                )
                if (card != null) {
                    Spacer(Modifier.height(AppSpacing.sm))
                    ChatInlineCard(model = card, onConfirm = ApplyInlineCardAction(card, index, viewModel, appViewModel))
                }
            }
        }
    }
}
