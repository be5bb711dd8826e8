/*
 * Recomposes one chat entry card by calling ChatEntryCard again with the captured owner, click
 * handler, flags and state. It ORs 1 into changedFlags before passing the result through
 * updateChangedFlags, and ignores the incoming Int.
 */
package app.ui.screens

import androidx.compose.runtime.Composer
import androidx.compose.runtime.updateChangedFlags
import app.ai2.ChatEntry

class QuickInputCardRecomposer(private val owner: ChatEntry, private val onClick: Function0<Unit>, private val expanded: Boolean, private val enabled: Boolean, private val changedFlags: Int) : Function2<Composer, Int, Unit> {
  override fun invoke(composer: Composer, unused: Int) {
    SpeechRecognizerHelper.ChatEntryCard(owner, onClick, expanded, enabled, composer, updateChangedFlags(changedFlags or 1))
  }
}
