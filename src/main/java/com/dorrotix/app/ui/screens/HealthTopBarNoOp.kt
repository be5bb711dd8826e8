/*
 * Supplies a shared callback that does nothing when it is invoked.
 */
package com.dorrotix.app.ui.screens

internal object HealthTopBarNoOp : () -> Unit { override fun invoke() {} }
