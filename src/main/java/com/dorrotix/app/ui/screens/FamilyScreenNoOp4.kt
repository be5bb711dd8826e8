/*
 * A function object that does nothing and returns Unit when called.
 */
package com.dorrotix.app.ui.screens

private object FamilyScreenNoOp4 : () -> Unit {
    override fun invoke() = Unit
}
