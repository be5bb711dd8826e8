/*
 * Callback object that does nothing when invoked and returns Unit.
 */
package com.dorrotix.app.ui.navigation

private object AppNavigationNoOp1 : () -> Unit {
    override fun invoke() = Unit
}
