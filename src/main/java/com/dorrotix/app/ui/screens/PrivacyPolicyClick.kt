/*
 * Opens the privacy policy web page by calling openWeb with the given context.
 */
package com.dorrotix.app.ui.screens

import android.content.Context

class PrivacyPolicyClick(private val context: Context) : () -> Unit {
    override fun invoke() {
        openWeb(context, "https://app-site.example/privacy.html")
    }
}
