/*
 * Sets the shared showSylaVo flag to true each time it is invoked.
 */
package com.dorrotix.app.ui.navigation

import androidx.compose.runtime.MutableState

internal class ShowSylaVoAction(private val showSylaVo: MutableState<Boolean>) : () -> Unit {
    override fun invoke() {
        showSylaVo.value = true
    }
}
