/*
 * Labels the record button from the shared recording state, so the text switches between
 * stop-and-save and start.
 */
package com.dorrotix.app.ui.screens.sylavo

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState

internal class VoiceNoteStopLabel(private val recording: MutableState<Boolean>) {
    @Composable
    fun RowScope.Label() {
        Text(if (recording.value) "停止并保存" else "开始录音")
    }
}
