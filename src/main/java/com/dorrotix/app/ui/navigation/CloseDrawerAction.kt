/*
 * Closes the drawer by launching a coroutine on the given scope, because DrawerState.close is a
 * suspend function.
 */
package com.dorrotix.app.ui.navigation

import androidx.compose.material3.DrawerState

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

internal class CloseDrawerAction(private val scope: CoroutineScope, private val drawerState: DrawerState) : () -> Unit {
    override fun invoke() {
        scope.launch { drawerState.close() }
    }
}
