/*
 * Join button handler that sends the trimmed invite code to viewModel.joinFamily, together with a
 * JoinResultHandler that receives the success flag and message.
 */
package com.dorrotix.app.ui.screens

import android.content.Context

import androidx.compose.runtime.MutableState

import com.dorrotix.app.viewmodel.AppViewModel

internal class JoinFamilyAction(
    val viewModel: AppViewModel,
    val code: MutableState<String>,
    val context: Context,
    val onDismiss: () -> Unit
) : Function0<Unit> {
    override fun invoke(): Unit {
        // The code is read when the button is clicked, so the latest input is sent.
        viewModel.joinFamily(
                code.value.trim(),
                JoinResultHandler(context, onDismiss)
            )
    }
}
