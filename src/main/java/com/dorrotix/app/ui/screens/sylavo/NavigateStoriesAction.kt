/*
 * Calls onNavigate with the fixed route string "stories" on each invocation.
 */
package com.dorrotix.app.ui.screens.sylavo

private class NavigateStoriesAction(private val onNavigate: (String) -> Unit) : () -> Unit {
    override fun invoke() = onNavigate("stories")
}
