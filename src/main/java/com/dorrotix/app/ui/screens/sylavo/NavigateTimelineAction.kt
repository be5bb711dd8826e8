/*
 * Calls onNavigate with the fixed route string "timeline" on each invocation.
 */
package com.dorrotix.app.ui.screens.sylavo

private class NavigateTimelineAction(private val onNavigate: (String) -> Unit) : () -> Unit {
    override fun invoke() = onNavigate("timeline")
}
