/*
 * Stores each edit of the grew-up field in its state; saving trims it.
 */
package com.dorrotix.app.sylavo.visual

import androidx.compose.runtime.MutableState

internal class EditGrewUpChanged(
    private val grewUpState: MutableState<String>,
) : (String) -> Unit {
    override fun invoke(text: String) {
        grewUpState.value = text
    }
}
