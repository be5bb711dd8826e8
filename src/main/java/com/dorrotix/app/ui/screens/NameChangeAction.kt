/*
 * Text-change handler that copies every edit, unfiltered, into the shared name state.
 */
package com.dorrotix.app.ui.screens

import androidx.compose.runtime.MutableState

internal class NameChangeAction(
    val name: MutableState<String>
) : Function1<String, Unit> {
    override fun invoke(it: String): Unit { name.value = it }
}
