/*
 * Opens the record web page by calling openWeb with the given context.
 */
package com.dorrotix.app.ui.screens

import android.content.Context

class IcpRecordClick(private val context: Context) : () -> Unit {
    override fun invoke() {
        openWeb(context, "https://beian.miit.gov.cn/")
    }
}
