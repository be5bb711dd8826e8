/*
 * Copies each alias edit into its state, which is trimmed on save.
 */
package com.dorrotix.app.sylavo.visual

import androidx.compose.runtime.MutableState

internal class EditAliasChanged(
    private val aliasState: MutableState<String>,
) : (String) -> Unit {
    override fun invoke(text: String) {
        aliasState.value = text
    }
}
