/*
 * Copies the message, passed through SafeText.sanitize, to the system clipboard as plain text.
 */
package com.dorrotix.app.ui.screens

import android.content.ClipData
import android.content.ClipboardManager
import android.widget.Toast

import com.dorrotix.app.ui.components.SafeText
import com.dorrotix.app.viewmodel.ChatEntry

internal class CopyMessageAction(
    private val context: android.content.Context,
    private val msg: ChatEntry,
) : () -> Unit {
    override fun invoke() {
        // A missing clipboard service gives null through the safe cast; the copy is skipped but
        // the Toast still shows.
        val cb = context.getSystemService(android.content.Context.CLIPBOARD_SERVICE) as? ClipboardManager
        cb?.setPrimaryClip(ClipData.newPlainText("小顺", SafeText.sanitize(msg.content)))
        Toast.makeText(context, "已复制", Toast.LENGTH_SHORT).show()
    }
}
