/*
 * Callback that passes its stored context and a fixed privacy policy address to openPolicyUrl.
 */
package com.dorrotix.app.ui.navigation

import android.content.Context

private class OpenPrivacyAction(
    private val context: Context,
) : () -> Unit {
    override fun invoke() {
        openPolicyUrl(context, "https://policy.example/privacy.html")
    }
}
