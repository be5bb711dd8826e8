/*
 * Handles a tap on a mood button. It writes the score into the view model's health state first,
 * and only then launches SaveHealthEntityB in the view model's scope.
 */
package app.ui.screens

import androidx.lifecycle.viewModelScope
import app.ai2.ChatViewModel
import app.ai2.SaveHealthEntityB
import kotlinx.coroutines.launch

class MoodSelectAction(private val viewModel: ChatViewModel, private val moodScore: Int) : Function0<Unit> {
  override fun invoke() {
    viewModel.healthState.value = viewModel.healthState.value.copy(mood = moodScore)
    viewModel.viewModelScope.launch(block = SaveHealthEntityB(viewModel))
  }
}
