/*
 * Turns the outcome of an export into a long toast shown to the user.
 */
package com.dorrotix.app.ui.screens

import android.content.Context
import android.widget.Toast

internal class ExportResultToast(private val context: Context) : (Boolean, String) -> Unit {
    /**
     * On success the message gets a fixed prefix; on failure it is shown as it is.
     */
    override fun invoke(ok: Boolean, msg: String) { Toast.makeText(context, if (ok) "已导出到本机：$msg" else msg, Toast.LENGTH_LONG).show() }
}
