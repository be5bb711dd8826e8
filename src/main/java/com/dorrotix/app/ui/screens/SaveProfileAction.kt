/*
 * Save handler for the profile editor: it passes the current nickname to the view model with
 * EditProfileResultToast as the callback that closes the editor and shows the outcome.
 */
package com.dorrotix.app.ui.screens

import android.content.Context
import androidx.compose.runtime.MutableState
import com.dorrotix.app.viewmodel.AppViewModel

private class SaveProfileAction(
    private val context: Context,
    private val viewModel: AppViewModel,
    private val nicknameState: MutableState<String>,
    private val showEditProfileState: MutableState<Boolean>,
) : () -> Unit {
    override fun invoke() {
        viewModel.setNickname(
            nicknameState.value,
            EditProfileResultToast(context, showEditProfileState),
        )
    }
}
