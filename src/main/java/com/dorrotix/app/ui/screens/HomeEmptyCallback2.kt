/*
 * A second stateless no-op callback that behaves the same as the first.
 */
package com.dorrotix.app.ui.screens

private object HomeEmptyCallback2 : () -> Unit {
    override fun invoke() { }
}
