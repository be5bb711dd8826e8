/*
 * Hides the mic permission dialog, then opens the system app-details settings screen for this
 * package, named by a package-scheme URI built from context.packageName.
 */
package com.dorrotix.app.ui.screens

import androidx.compose.runtime.MutableState

internal class OpenAppSettingsAction(
    private val context: android.content.Context,
    private val showMicPermissionDialog: MutableState<Boolean>,
) : () -> Unit {
    override fun invoke() {
        showMicPermissionDialog.value = false
        context.startActivity(
            android.content.Intent(
                android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                android.net.Uri.fromParts("package", context.packageName, null)
            )
        )
    }
}
