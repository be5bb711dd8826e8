/*
 * Accepts text edits up to 200 characters; a longer edit is ignored and the old text stays.
 */
package com.dorrotix.app.ui.screens

import androidx.compose.runtime.MutableState

private class SocialTextInput(private val textDelegate: MutableState<String>) : (String) -> Unit { override fun invoke(it: String) { if (it.length <= 200) textDelegate.value = it } }
