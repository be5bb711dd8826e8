/*
 * Logs a photo file path as a family event on the view model, labelled with the file's
 * modification time.
 */
package com.dorrotix.app.ui.navigation

import com.dorrotix.app.viewmodel.AppViewModel

import java.io.File
import java.time.Instant
import java.time.ZoneId
import java.time.format.DateTimeFormatter

internal class AppNavigation4_32(private val viewModel: AppViewModel) : (String) -> Unit {
    override fun invoke(path: String) {
        val file = File(path)
        // lastModified gives 0 for a missing file, so the current time is used instead.
        val taken = file.lastModified().takeIf { it > 0L } ?: System.currentTimeMillis()
        val when_ = Instant.ofEpochMilli(taken).atZone(ZoneId.systemDefault()).format(DateTimeFormatter.ofPattern("M月d日 HH:mm"))
        viewModel.addFamilyEvent(
            icon = "📷",
            title = "拍了一张照片",
            content = "本机相册 · $when_（没有上传）\n$path"
        )
    }
}
