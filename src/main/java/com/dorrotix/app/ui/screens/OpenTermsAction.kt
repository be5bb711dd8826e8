/*
 * Click handler passing a fixed terms-page URL and its Context to openWeb.
 */
package com.dorrotix.app.ui.screens

import android.content.Context

internal class OpenTermsAction(
    private val context: Context,
) : () -> Unit {
    override fun invoke() = openWeb(context, "https://lifeline-app.example/terms.html")
}
