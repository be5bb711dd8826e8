/*
 * Password-dialog confirm handler: flags saving, then asynchronously submits the new password with
 * the current token and toasts the result.
 */
package com.dorrotix.app.ui.screens

import android.content.Context
import android.widget.Toast

import androidx.compose.runtime.MutableState

import com.dorrotix.app.viewmodel.AppViewModel

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

internal class SavePasswordAction(
    private val scope: CoroutineScope,
    private val savingPwd: MutableState<Boolean>,
    private val viewModel: AppViewModel,
    private val context: Context,
    private val newPwd: MutableState<String>,
    private val showPwdDialog: MutableState<Boolean>,
) : () -> Unit {
    override fun invoke() {
        // Raised before launch so the UI shows the saving state during the suspend call.
        savingPwd.value = true
        scope.launch {
            val err = viewModel.setPassword(newPwd.value, viewModel.userToken.value)
            savingPwd.value = false
            // setPassword returns an empty string on success; only then is the dialog closed,
            // otherwise the error text is shown.
            if (err.isEmpty()) {
                Toast.makeText(context, "密码修改成功", Toast.LENGTH_SHORT).show()
                showPwdDialog.value = false
            } else {
                Toast.makeText(context, err, Toast.LENGTH_LONG).show()
            }
        }
    }
}
