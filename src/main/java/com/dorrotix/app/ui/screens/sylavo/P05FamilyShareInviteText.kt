/*
 * Hands an invite text to the system share sheet (plain text). The new-task flag lets the chooser
 * start from a context that is not an Activity; a failed launch (no app to share to) is ignored.
 */
package com.dorrotix.app.ui.screens.sylavo

import android.content.Context
import android.content.Intent

/** 家族对话框：把邀请文案交给系统分享面板。 */
internal fun P05FamilyShareInviteText(ctx: Context, text: String) {
    val send = Intent(Intent.ACTION_SEND).apply {
        type = "text/plain"
        putExtra(Intent.EXTRA_TEXT, text)
    }
    runCatching { ctx.startActivity(Intent.createChooser(send, "邀请家人").addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)) }
}
