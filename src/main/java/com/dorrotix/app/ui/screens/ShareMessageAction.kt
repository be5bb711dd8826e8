/*
 * Shares the message text, passing voiceStyle true only when the message was not refused.
 */
package com.dorrotix.app.ui.screens

import android.content.Context

import com.dorrotix.app.viewmodel.ChatEntry

internal class ShareMessageAction(
    private val context: Context,
    private val msg: ChatEntry,
) : () -> Unit {
    override fun invoke() {
        shareMessage(context, msg.content, voiceStyle = !msg.refused)
    }
}
