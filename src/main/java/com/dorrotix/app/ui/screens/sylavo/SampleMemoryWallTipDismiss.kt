/*
 * When invoked, clears the shared tip title by setting its state to null.
 */
package com.dorrotix.app.ui.screens.sylavo

import androidx.compose.runtime.MutableState

private class SampleMemoryWallTipDismiss(
    private val tipTitle: MutableState<String?>,
) : () -> Unit {
    override operator fun invoke() {
        tipTitle.value = null
    }
}
