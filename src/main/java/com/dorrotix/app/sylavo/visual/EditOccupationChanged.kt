/*
 * Copies each occupation edit into shared state, untrimmed until EditMemberSaveAction builds the
 * member.
 */
package com.dorrotix.app.sylavo.visual

import androidx.compose.runtime.MutableState

internal class EditOccupationChanged(
    private val occupationState: MutableState<String>,
) : (String) -> Unit {
    override fun invoke(text: String) {
        occupationState.value = text
    }
}
