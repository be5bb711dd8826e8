/*
 * Click handler that passes openWeb a mailto URI whose non-ASCII subject is percent-encoded by
 * Uri.encode.
 */
package com.dorrotix.app.ui.screens

import android.content.Context
import android.net.Uri

internal class OpenFeedbackAction(
    private val context: Context,
) : () -> Unit {
    override fun invoke() = openWeb(
        context,
        "mailto:feedback@lifeline-app.example?subject=" + Uri.encode("小顺生命时间轴-举报与反馈"),
    )
}
