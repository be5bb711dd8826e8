/*
 * A second shared singleton callback for the settings screen; invoking it has no effect.
 */
package com.dorrotix.app.ui.screens.sylavo

/** 设置页：空回调。 */
internal object P07SettingsNoOp2 : () -> Unit {
    override fun invoke() {
    }
}
