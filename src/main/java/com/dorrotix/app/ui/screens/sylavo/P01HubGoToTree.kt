/*
 * No-argument action that always navigates to the Pg.TREE page.
 */
package com.dorrotix.app.ui.screens.sylavo

internal class P01HubGoToTree(
    private val onGo: (Pg) -> Unit,
) : () -> Unit {
    override fun invoke() = onGo(Pg.TREE)
}
