/*
 * Shows the account-deletion result message as a long toast and ignores the success flag.
 */
package com.dorrotix.app.ui.screens

import android.content.Context
import android.widget.Toast

internal class DeleteAccountResultToast(
    private val context: Context,
) : (Boolean, String) -> Unit {
    override fun invoke(success: Boolean, msg: String) {
        Toast.makeText(context, msg, Toast.LENGTH_LONG).show()
    }
}
