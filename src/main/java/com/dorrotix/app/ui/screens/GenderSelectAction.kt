/*
 * A callable that, each time it is invoked, writes the value it was built with into genderState.
 */
package com.dorrotix.app.ui.screens

import androidx.compose.runtime.MutableState

private class GenderSelectAction(
    private val g: String,
    private val genderState: MutableState<String>
) : () -> Unit {
    override fun invoke() {
        genderState.value = g
    }
}
