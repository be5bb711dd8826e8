/*
 * A function object whose invoke does nothing and returns Unit.
 */
package com.dorrotix.app.ui.screens

private object FamilyScreenNoOp1 : () -> Unit {
    override fun invoke() = Unit
}
