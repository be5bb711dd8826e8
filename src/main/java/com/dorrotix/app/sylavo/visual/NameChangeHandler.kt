/*
 * Writes each new name text into nameState exactly as given, without trimming or checking it.
 */
package com.dorrotix.app.sylavo.visual

import androidx.compose.runtime.MutableState

private class NameChangeHandler(
    private val nameState: MutableState<String>
) : (String) -> Unit {
    override fun invoke(value: String) {
        nameState.value = value
    }
}
