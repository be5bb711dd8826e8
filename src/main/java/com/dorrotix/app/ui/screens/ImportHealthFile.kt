/*
 * Reads a picked file's whole text on an IO thread and hands it to the view model's health-backup
 * import, toasting either the import's message or a read-failure message.
 */
package com.dorrotix.app.ui.screens

import android.content.Context
import android.net.Uri
import android.widget.Toast
import com.dorrotix.app.viewmodel.AppViewModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

private suspend fun importHealthFile(context: Context, uri: Uri, viewModel: AppViewModel) {
    runCatching {
        withContext(Dispatchers.IO) {
            // A null stream becomes an error here, so it reaches onFailure just like an IO
            // exception.
            context.contentResolver.openInputStream(uri)?.bufferedReader()?.use { it.readText() }
                ?: error("无法读取所选文件")
        }
    }.fold(
        onSuccess = { json ->
            viewModel.importHealthBackup(json) { success, msg ->
                Toast.makeText(context, msg, Toast.LENGTH_LONG).show()
            }
        },
        onFailure = { e ->
            Toast.makeText(context, "读取失败：${e.message ?: "未知错误"}", Toast.LENGTH_LONG).show()
        }
    )
}
