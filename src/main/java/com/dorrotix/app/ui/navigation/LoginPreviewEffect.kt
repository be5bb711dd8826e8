/*
 * Used as a coroutine effect body. It reads the login state once on each run and never reopens the
 * preview.
 */
package com.dorrotix.app.ui.navigation

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State

import kotlinx.coroutines.CoroutineScope

/** When logged in, exit login preview. */
private class LoginPreviewEffect(
    private val isLoggedIn: State<Boolean>,
    private val showLoginPreview: MutableState<Boolean>,
) : suspend CoroutineScope.() -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        // Only a true login value causes a write. A false value leaves the preview flag as it was.
        if (isLoggedIn.value) showLoginPreview.value = false
    }
}
