/*
 * As an object, one instance serves every use and holds no state.
 */
package com.dorrotix.app.ui.screens

/** PeriodBlock 内的空回调。 */
private object PeriodBlockEmptyCallback : () -> Unit {
    override fun invoke() { }
}
