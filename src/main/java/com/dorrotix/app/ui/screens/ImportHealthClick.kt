/*
 * Opens the file picker for a health import, filtered to JSON, plain text and generic binary
 * types.
 */
package com.dorrotix.app.ui.screens

import androidx.activity.compose.ManagedActivityResultLauncher

class ImportHealthClick(
    private val importHealthLauncher: ManagedActivityResultLauncher<Array<String>, android.net.Uri?>
) : () -> Unit {
    override fun invoke() {
        importHealthLauncher.launch(arrayOf("application/json", "text/plain", "application/octet-stream"))
    }
}
