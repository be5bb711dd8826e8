/*
 * Flips one of five check-in flags chosen by index, writes the new state to the view model at
 * once, then hands it to UpsertCheckIn in a coroutine on the view model's scope.
 */
package app.ui.screens

import androidx.lifecycle.viewModelScope
import app.ai2.ChatViewModel
import app.ai2.UpsertCheckIn
import kotlinx.coroutines.launch

internal class CheckInToggleHandler(
    private val viewModel: ChatViewModel,
) : Function1<Int, Unit> {
    override operator fun invoke(it: Int) {
        val cur = viewModel.checkInState.value
        // An index outside 0–4 leaves the state unchanged, but it is still reassigned and
        // upserted.
        val next = when (it) {
            0 -> cur.copy(doneEarly = !cur.doneEarly)
            1 -> cur.copy(doneWater = !cur.doneWater)
            2 -> cur.copy(doneExercise = !cur.doneExercise)
            3 -> cur.copy(doneMeditate = !cur.doneMeditate)
            4 -> cur.copy(doneDiet = !cur.doneDiet)
            else -> cur
        }
        viewModel.checkInState.value = next
        viewModel.viewModelScope.launch { UpsertCheckIn(viewModel, next) }
    }
}
