/*
 * Callback that passes its stored context and a fixed terms address to openPolicyUrl.
 */
package com.dorrotix.app.ui.navigation

import android.content.Context

private class OpenTermsAction(
    private val context: Context,
) : () -> Unit {
    override fun invoke() {
        openPolicyUrl(context, "https://policy.example/terms.html")
    }
}
