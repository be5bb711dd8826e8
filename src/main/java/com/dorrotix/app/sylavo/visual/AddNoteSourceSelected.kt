/*
 * Sets the note source to this instance's fixed value when picked, replacing any earlier choice.
 */
package com.dorrotix.app.sylavo.visual

import androidx.compose.runtime.MutableState

internal class AddNoteSourceSelected(
    private val source: String,
    private val sourceState: MutableState<String>,
) : () -> Unit {
    override fun invoke() {
        sourceState.value = source
    }
}
