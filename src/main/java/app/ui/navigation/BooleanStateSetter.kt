/*
 * A callable that writes a Compose boolean state when invoked. The action code fixed at
 * construction decides whether it writes false, writes true, or negates the current value.
 */
package app.ui.navigation

import androidx.compose.runtime.MutableState

// Sets, clears or toggles the flag depending on [action].
class BooleanStateSetter(
    private val state: MutableState<Boolean>,
    private val action: Int
) : () -> Unit {
    /**
     * An unlisted code such as 14 toggles, so invoking it twice restores the original value.
     */
    override fun invoke() {
        when (action) {
            0,
            1,
            2,
            9,
            11,
            13 -> state.value = false
            3,
            4,
            5,
            6,
            7,
            8,
            10,
            12 -> state.value = true
            else -> state.value = !state.value
        }
    }
}
