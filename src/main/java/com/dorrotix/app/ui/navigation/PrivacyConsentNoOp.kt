/*
 * Consent callback that does nothing when invoked, so it changes no state.
 */
package com.dorrotix.app.ui.navigation

private object PrivacyConsentNoOp : () -> Unit {
    override fun invoke() = Unit
}
