/*
 * Saves the picked image on the IO dispatcher; on a non-null saved path it reloads the photo list,
 * then passes that path to onPhotoSaved.
 */
package com.dorrotix.app.ui.screens

import android.content.Context
import android.net.Uri
import androidx.compose.runtime.MutableState
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

private suspend fun savePhotoAndNotify(
    context: Context,
    onPhotoSaved: (String) -> Unit,
    uri: Uri,
    photos: MutableState<List<String>>,
) {
    val saved = withContext(Dispatchers.IO) { savePhoto(context, uri) }
    if (saved != null) {
        // The list is refreshed before the callback runs.
        photos.value = loadPhotoPaths(context)
        onPhotoSaved(saved)
    }
}
