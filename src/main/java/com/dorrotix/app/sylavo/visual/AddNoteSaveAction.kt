/*
 * Saves a new note only when its title or content holds text, passing the trimmed title, content
 * and date, and the source as it stands, to onSave.
 */
package com.dorrotix.app.sylavo.visual

import androidx.compose.runtime.MutableState

internal class AddNoteSaveAction(
    private val titleState: MutableState<String>,
    private val contentState: MutableState<String>,
    private val sourceState: MutableState<String>,
    private val dateState: MutableState<String>,
    private val onSave: (String, String, String, String) -> Unit,
) : () -> Unit {
    override fun invoke() {
        // A blank date or source alone never blocks saving.
        if (titleState.value.isNotBlank() || contentState.value.isNotBlank()) {
            onSave(titleState.value.trim(), contentState.value.trim(), sourceState.value, dateState.value.trim())
        }
    }
}
