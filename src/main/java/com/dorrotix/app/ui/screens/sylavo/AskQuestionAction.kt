/*
 * Holds question q from construction and passes it to onQa on each call.
 */
package com.dorrotix.app.ui.screens.sylavo

private class AskQuestionAction(private val onQa: (String) -> Unit, private val q: String) : () -> Unit {
    override fun invoke() = onQa(q)
}
