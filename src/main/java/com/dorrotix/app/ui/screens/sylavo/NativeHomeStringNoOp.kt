/*
 * Ignores any String passed in; a do-nothing (String) -> Unit callback.
 */
package com.dorrotix.app.ui.screens.sylavo

private object NativeHomeStringNoOp : (String) -> Unit {
    override fun invoke(value: String) {}
}
