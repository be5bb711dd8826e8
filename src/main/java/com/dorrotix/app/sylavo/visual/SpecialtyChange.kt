/*
 * Stores each typed value in specialty, which EditToggle copies into the saved member.
 */
package com.dorrotix.app.sylavo.visual

import androidx.compose.runtime.MutableState

internal class SpecialtyChange(
    private val specialty: MutableState<String>,
) : (String) -> Unit {
    override fun invoke(value: String) {
        specialty.value = value
    }
}
