/*
 * As an object, it is one shared instance, so every default reference is the same object.
 */
package com.dorrotix.app.ui.screens

/** ListRow 的可选动作默认空实现。 */
private object ListRowEmptyCallback : () -> Unit {
    override fun invoke() { }
}
