/*
 * Shared callback that does nothing when invoked, for no-argument action slots.
 */
package com.dorrotix.app.sylavo.timelineui

internal object BottomBarNoOpAction : () -> Unit {
    override fun invoke() = Unit
}
