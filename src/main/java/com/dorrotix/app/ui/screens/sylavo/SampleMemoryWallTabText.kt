/*
 * Supplies the row's button text: the VOICE tab shows one fixed string, and any other tab shows
 * the other.
 */
package com.dorrotix.app.ui.screens.sylavo

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

private class SampleMemoryWallTabText(private val tab: MediaTab) {
    @Composable
    fun RowScope.Label() {
        Text(if (tab == MediaTab.VOICE) "录一段我的" else "换成我的照片")
    }
}
