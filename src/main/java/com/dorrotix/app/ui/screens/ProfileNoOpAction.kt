/*
 * Shared do-nothing callback for profile controls that need an action but have none.
 */
package com.dorrotix.app.ui.screens

private object ProfileNoOpAction : () -> Unit {
    override fun invoke() = Unit
}
