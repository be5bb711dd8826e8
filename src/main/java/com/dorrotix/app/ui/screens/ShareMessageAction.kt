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

/**
 * 用系统分享面板分享一条消息；voiceStyle 时以小顺的口吻落款（被拒答的消息不署名）。
 * 从非 Activity 的 context 也能打开；打开失败时什么也不发生。
 */
internal fun shareMessage(context: Context, text: String, voiceStyle: Boolean) {
    val body = if (voiceStyle) "$text\n—— 小顺" else text
    val send = android.content.Intent(android.content.Intent.ACTION_SEND).apply {
        type = "text/plain"
        putExtra(android.content.Intent.EXTRA_TEXT, body)
    }
    runCatching {
        context.startActivity(
            android.content.Intent.createChooser(send, "分享").addFlags(android.content.Intent.FLAG_ACTIVITY_NEW_TASK)
        )
    }
}
