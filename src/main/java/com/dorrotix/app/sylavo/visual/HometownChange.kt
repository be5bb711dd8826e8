/*
 * Stores each typed value in hometown, which EditToggle copies into the saved member.
 */
package com.dorrotix.app.sylavo.visual

import androidx.compose.runtime.MutableState

internal class HometownChange(
    private val hometown: MutableState<String>,
) : (String) -> Unit {
    override fun invoke(value: String) {
        hometown.value = value
    }
}
