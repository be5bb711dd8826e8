/*
 * Keeps the ancestral home state in step with each edit; trimming happens on save.
 */
package com.dorrotix.app.sylavo.visual

import androidx.compose.runtime.MutableState

internal class EditAncestralHomeChanged(
    private val ancestralHomeState: MutableState<String>,
) : (String) -> Unit {
    override fun invoke(text: String) {
        ancestralHomeState.value = text
    }
}
