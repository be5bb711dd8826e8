/*
 * Clears showAlbum, the same flag AppNavigation4_30_1 clears before it switches tabs.
 */
package com.dorrotix.app.ui.navigation

import androidx.compose.runtime.MutableState

internal class AppNavigation4_31_1(private val showAlbum: MutableState<Boolean>) : () -> Unit {
    override fun invoke() {
        showAlbum.value = false
    }
}
