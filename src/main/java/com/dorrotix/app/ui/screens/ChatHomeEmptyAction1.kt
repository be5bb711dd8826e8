/*
 * A stateless no-op action; invoking it does nothing.
 */
package com.dorrotix.app.ui.screens

internal object ChatHomeEmptyAction1 : () -> Unit {
    override fun invoke() { }
}
