/*
 * A stateless no-op callback; invoking it has no effect at all.
 */
package com.dorrotix.app.ui.screens

private object HomeEmptyCallback1 : () -> Unit {
    override fun invoke() { }
}
