/*
 * Writes each title edit straight into shared state, untrimmed; trimming waits for save.
 */
package com.dorrotix.app.sylavo.visual

import androidx.compose.runtime.MutableState

internal class AddNoteTitleChanged(
    private val titleState: MutableState<String>,
) : (String) -> Unit {
    override fun invoke(text: String) {
        titleState.value = text
    }
}
