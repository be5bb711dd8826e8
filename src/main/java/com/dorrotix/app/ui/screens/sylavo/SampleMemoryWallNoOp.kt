/*
 * A callback that does nothing, for any slot needing a `() -> Unit`.
 */
package com.dorrotix.app.ui.screens.sylavo

private object SampleMemoryWallNoOp : () -> Unit {
    override fun invoke() = Unit
}
