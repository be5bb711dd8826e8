/*
 * Cancels a pending confirmation by setting the shared flag to false, with no delete handler
 * called.
 */
package com.dorrotix.app.sylavo.visual

import androidx.compose.runtime.MutableState

internal class DismissConfirmAction(private val confirmDelete: MutableState<Boolean>) : Function0<Unit> {
    override fun invoke() {
        confirmDelete.value = false
    }
}
