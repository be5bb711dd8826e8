/*
 * Callback for a nickname save result: it always closes the profile editor, then shows a short
 * fixed toast on success or the returned message as a long toast on failure.
 */
package com.dorrotix.app.ui.screens

import android.content.Context
import android.widget.Toast
import androidx.compose.runtime.MutableState

internal class EditProfileResultToast(
    private val ctx: Context,
    private val showEditProfileState: MutableState<Boolean>,
) : (Boolean, String) -> Unit {
    override fun invoke(success: Boolean, msg: String) {
        showEditProfileState.value = false
        if (success) {
            Toast.makeText(ctx, "已保存", Toast.LENGTH_SHORT).show()
        } else {
            Toast.makeText(ctx, msg, Toast.LENGTH_LONG).show()
        }
    }
}
