/*
 * Parameterless callback that does nothing when invoked, used as a placeholder.
 */
package com.dorrotix.app.ui.screens.sylavo

private object SectionTitleNoOp : () -> Unit {
    override fun invoke() {}
}
