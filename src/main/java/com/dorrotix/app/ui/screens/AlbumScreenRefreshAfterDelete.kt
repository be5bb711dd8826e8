/*
 * Deletes the file on the IO dispatcher and reloads photos only when the delete succeeded.
 */
package com.dorrotix.app.ui.screens

import android.content.Context
import androidx.compose.runtime.MutableState
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

private suspend fun refreshAfterDelete(
    context: Context,
    path: String,
    photos: MutableState<List<String>>,
) {
    val deleted = withContext(Dispatchers.IO) {
        // An exception counts as false, leaving the list unchanged.
        runCatching { File(path).delete() }.getOrDefault(false)
    }
    if (deleted) {
        photos.value = loadPhotoPaths(context)
    }
}
