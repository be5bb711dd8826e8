/*
 * A callable object with no effect; each invoke returns Unit immediately.
 */
package com.dorrotix.app.ui.screens

private object FamilyScreenNoOp3 : () -> Unit {
    override fun invoke() = Unit
}
