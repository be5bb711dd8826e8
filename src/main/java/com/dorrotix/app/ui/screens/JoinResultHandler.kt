/*
 * Reports the result of a join attempt: the message always appears as a long toast, and onDismiss
 * runs only on success.
 */
package com.dorrotix.app.ui.screens

import android.content.Context
import android.widget.Toast

internal class JoinResultHandler(
    val context: Context,
    val onDismiss: () -> Unit
) : Function2<Boolean, String, Unit> {
    override fun invoke(success: Boolean, msg: String): Unit {
        Toast.makeText(context, msg, Toast.LENGTH_LONG).show()
        if (success) onDismiss()
    }
}
