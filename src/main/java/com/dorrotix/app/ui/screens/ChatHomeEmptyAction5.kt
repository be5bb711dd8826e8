/*
 * A stateless no-op action; invoking it does nothing.
 */
package com.dorrotix.app.ui.screens

internal object ChatHomeEmptyAction5 : () -> Unit {
    override fun invoke() { }
}
