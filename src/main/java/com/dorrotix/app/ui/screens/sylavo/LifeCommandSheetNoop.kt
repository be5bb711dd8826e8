/*
 * A single shared instance implementing () -> Unit, usable as a do-nothing default.
 */
package com.dorrotix.app.ui.screens.sylavo

/** 空操作回调 */
private object LifeCommandSheetNoop : () -> Unit {
    override fun invoke() {}
}
