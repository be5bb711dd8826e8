/*
 * Saves the typed text as a family event, then closes the share sheet.
 */
package com.dorrotix.app.ui.screens

import androidx.compose.runtime.MutableState
import com.dorrotix.app.viewmodel.AppViewModel

private class SaveSocialEventAction(private val viewModel: AppViewModel, private val textDelegate: MutableState<String>, private val showShareDelegate: MutableState<Boolean>) : () -> Unit {
        override fun invoke() {
            // Surrounding spaces are trimmed, so blank text saves nothing, but the sheet still
            // closes below.
            val `content` = textDelegate.value.trim()
            if (`content`.isNotEmpty()) viewModel.addFamilyEvent("", `content`, "来自树洞 · 仅本机保存")
            showShareDelegate.value = false
        }
    }
