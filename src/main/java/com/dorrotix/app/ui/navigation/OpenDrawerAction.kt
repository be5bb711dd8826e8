/*
 * Opens the drawer from a plain callback: DrawerState.open suspends, so it is launched in the
 * given scope.
 */
package com.dorrotix.app.ui.navigation

import androidx.compose.material3.DrawerState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

internal class OpenDrawerAction(
    private val scope: CoroutineScope,
    private val drawerState: DrawerState
) : () -> Unit {
    override fun invoke() {
        scope.launch { drawerState.open() }
    }
}
