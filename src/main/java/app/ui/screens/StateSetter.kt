/*
 * A one-argument callback that stores the value it receives into a MutableState, casting it first
 * according to kind.
 */
package app.ui.screens

import androidx.compose.runtime.MutableState

internal class StateSetter(
    private val state: MutableState<Any?>,
    private val kind: Int,
) : (Any?) -> Unit {
    override fun invoke(value: Any?) {
        // Kinds 0 and 1 expect a String and any other kind a Boolean; null or a value of another
        // type makes the cast throw.
        when (kind) {
            0 -> {
                val s = value as String
                state.value = s
            }
            1 -> {
                val s = value as String
                state.value = s
            }
            else -> {
                val b = value as Boolean
                state.value = b
            }
        }
    }
}
