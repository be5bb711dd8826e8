/*
 * Callback that does nothing when invoked, for a parameterless callback slot.
 */
package com.dorrotix.app.ui.screens.sylavo

private object LifeVitalsNoOpAction : () -> Unit {
    override fun invoke() {}
}
