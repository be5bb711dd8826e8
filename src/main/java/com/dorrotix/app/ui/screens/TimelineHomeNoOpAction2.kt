/*
 * Does nothing when invoked, for places that need a () -> Unit with no effect.
 */
package com.dorrotix.app.ui.screens

private object TimelineHomeNoOpAction2 : () -> Unit {
    override fun invoke() {
        // Intentionally empty.
    }
}
