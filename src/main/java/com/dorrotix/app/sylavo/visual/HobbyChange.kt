/*
 * Stores each typed value in hobby, which EditToggle copies into the saved member.
 */
package com.dorrotix.app.sylavo.visual

import androidx.compose.runtime.MutableState

internal class HobbyChange(
    private val hobby: MutableState<String>,
) : (String) -> Unit {
    override fun invoke(value: String) {
        hobby.value = value
    }
}
