/*
 * Stores each typed value in personality, which EditToggle later copies into the saved member.
 */
package com.dorrotix.app.sylavo.visual

import androidx.compose.runtime.MutableState

internal class PersonalityChange(
    private val personality: MutableState<String>,
) : (String) -> Unit {
    override fun invoke(value: String) {
        personality.value = value
    }
}
