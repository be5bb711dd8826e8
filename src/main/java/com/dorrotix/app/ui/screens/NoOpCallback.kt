/*
 * A shared zero-argument callback that does nothing when invoked.
 */
package com.dorrotix.app.ui.screens

internal object NoOpCallback : () -> Unit {
    override fun invoke() {
    }
}
