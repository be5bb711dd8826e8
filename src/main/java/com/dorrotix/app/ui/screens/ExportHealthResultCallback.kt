/*
 * Serves as a three-argument result callback: on success it writes the payload as UTF-8 text to
 * the chosen document Uri on an IO thread, otherwise it shows the payload as a long toast.
 */
package com.dorrotix.app.ui.screens

import android.content.Context
import android.net.Uri
import android.widget.Toast
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

private class ExportHealthResultCallback(
    private val context: Context,
    private val scope: CoroutineScope,
    private val uri: Uri
) : (Boolean, String, String) -> Unit {
    override operator fun invoke(success: Boolean, payload: String, ignored: String) {
        // On failure the payload is the message to show, so nothing is written.
        if (!success) {
            Toast.makeText(context, payload, Toast.LENGTH_LONG).show()
            return
        }
        scope.launch {
            runCatching {
                withContext(Dispatchers.IO) {
                    // A null stream skips the write without throwing, so onSuccess still runs;
                    // thrown errors reach onFailure with their message.
                    context.contentResolver.openOutputStream(uri)?.use {
                        it.write(payload.toByteArray(Charsets.UTF_8))
                    }
                }
            }.fold(
                onSuccess = {
                    Toast.makeText(
                        context,
                        "已导出，文件只保存在你选的位置",
                        Toast.LENGTH_LONG
                    ).show()
                },
                onFailure = { e ->
                    Toast.makeText(
                        context,
                        "写入失败：${e.message ?: "未知错误"}",
                        Toast.LENGTH_LONG
                    ).show()
                }
            )
        }
    }
}
