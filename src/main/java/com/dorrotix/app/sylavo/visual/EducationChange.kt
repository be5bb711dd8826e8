/*
 * Stores each typed value in education, which EditToggle copies into the saved member.
 */
package com.dorrotix.app.sylavo.visual

import androidx.compose.runtime.MutableState

internal class EducationChange(
    private val education: MutableState<String>,
) : (String) -> Unit {
    override fun invoke(value: String) {
        education.value = value
    }
}
