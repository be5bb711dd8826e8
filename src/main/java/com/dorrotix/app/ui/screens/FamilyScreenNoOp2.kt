/*
 * A function object that ignores every call; invoke simply returns Unit.
 */
package com.dorrotix.app.ui.screens

private object FamilyScreenNoOp2 : () -> Unit {
    override fun invoke() = Unit
}
