/*
 * Starts a health export by launching the file creator with a suggested name built from today's
 * date in yyyy-MM-dd form.
 */
package com.dorrotix.app.ui.screens

import androidx.activity.compose.ManagedActivityResultLauncher

class ExportHealthClick(
    private val exportHealthLauncher: ManagedActivityResultLauncher<String, android.net.Uri?>
) : () -> Unit {
    override fun invoke() {
        exportHealthLauncher.launch(
            com.dorrotix.app.data.health.HealthBackup.suggestedFileName(java.time.LocalDate.now().toString())
        )
    }
}
