/*
 * Adapts a Compose state into a text-change callback that overwrites the stored birth place.
 */
package com.dorrotix.app.sylavo.visual

import androidx.compose.runtime.MutableState

internal class EditMemberBirthPlaceSetter(private val birthPlace: MutableState<String>) :
    Function1<String, Unit> {
    override fun invoke(it: String) {
        birthPlace.value = it
    }
}
