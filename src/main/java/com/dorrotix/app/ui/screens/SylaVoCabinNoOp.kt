/*
 * Invoking it does nothing, so it fills any () -> Unit slot.
 */
package com.dorrotix.app.ui.screens

private object SylaVoCabinNoOp : () -> Unit {
    override fun invoke() = Unit
}
