/*
 * An empty callable object; invoking it has no effect and returns Unit.
 */
package com.dorrotix.app.ui.screens

private object FamilyScreenNoOp5 : () -> Unit {
    override fun invoke() = Unit
}
