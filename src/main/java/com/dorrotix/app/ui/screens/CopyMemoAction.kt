/*
 * Click handler that copies the memo to the clipboard and shows a confirmation toast.
 */
package com.dorrotix.app.ui.screens

import android.content.Context
import android.widget.Toast
import androidx.compose.runtime.MutableState
import androidx.compose.ui.platform.ClipboardManager
import androidx.compose.ui.text.AnnotatedString

// 复制备忘录
private class CopyMemoAction(
    private val clip: ClipboardManager,
    private val ctx: Context,
    private val memoText: MutableState<String>
) : Function0<Unit> {
    override fun invoke() {
        // memoText is read at click time, so the latest edits are the ones copied.
        clip.setText(AnnotatedString(memoText.value))
        Toast.makeText(ctx, "已复制", Toast.LENGTH_SHORT).show()
    }
}
