/*
 * Stores the first element of the chosen pair as the gender, the value EditMemberSaveAction writes
 * into the member.
 */
package com.dorrotix.app.sylavo.visual

import androidx.compose.runtime.MutableState

internal class EditGenderSelected(
    private val pair: Pair<String, String>,
    private val genderState: MutableState<String>,
) : () -> Unit {
    override fun invoke() {
        genderState.value = pair.first
    }
}
