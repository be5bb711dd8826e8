/*
 * On invoke, copies the first string of s into tipTitle and leaves the other components unread.
 */
package com.dorrotix.app.ui.screens.sylavo

import androidx.compose.runtime.MutableState

class ShowTipAction(
    private val s: Triple<String, String, Int>,
    private val tipTitle: MutableState<String>
) : () -> Unit {
    override fun invoke() {
        tipTitle.value = s.first
    }
}
