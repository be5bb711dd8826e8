/*
 * Holds a target Uri and a text payload, writing the payload as UTF-8 bytes when write is called.
 */
package com.dorrotix.app.ui.screens

import android.content.Context
import android.net.Uri

/** Writes the exported payload to the user-chosen file. */
internal class ExportHealthWriter(
    private val context: Context,
    private val uri: Uri,
    private val payload: String,
) {
    suspend fun write() {
        // Mode "wt" truncates existing content; a null stream throws IllegalStateException to the
        // caller.
        context.contentResolver.openOutputStream(uri, "wt")?.use { out ->
            out.write(payload.toByteArray(Charsets.UTF_8))
        } ?: throw IllegalStateException("无法写入所选文件")
    }
}
