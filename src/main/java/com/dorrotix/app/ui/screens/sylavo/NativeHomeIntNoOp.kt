/*
 * Ignores any Int passed in; a do-nothing (Int) -> Unit callback.
 */
package com.dorrotix.app.ui.screens.sylavo

private object NativeHomeIntNoOp : (Int) -> Unit {
    override fun invoke(value: Int) {}
}
