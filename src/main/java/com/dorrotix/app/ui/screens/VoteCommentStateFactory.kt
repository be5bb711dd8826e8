/*
 * Each invocation returns a new Compose string state that starts empty, never a shared instance.
 */
package com.dorrotix.app.ui.screens

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf

internal object VoteCommentStateFactory : () -> MutableState<String> {
    override fun invoke(): MutableState<String> = mutableStateOf("")
}
