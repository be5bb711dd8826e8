/*
 * Holds a private, stateless callback that does nothing when it is invoked.
 */
package com.dorrotix.app.ui.screens

private object ChatHomeNoOp6 : () -> Unit { override fun invoke() = Unit }
