/*
 * Binds a navigation callback to one fixed target page as a no-argument action.
 */
package com.dorrotix.app.ui.screens.sylavo

internal class P01HubGoTo(
    private val onGo: (Pg) -> Unit,
    private val target: Pg,
) : () -> Unit {
    override fun invoke() = onGo(target)
}
