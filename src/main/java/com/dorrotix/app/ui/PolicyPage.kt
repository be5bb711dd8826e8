/*
 * Opens an agreement or privacy-policy address in the browser. Works from any context: outside an
 * activity the intent gets FLAG_ACTIVITY_NEW_TASK. A device with no browser leaves it unopened.
 */
package com.dorrotix.app.ui

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri

fun Context.openPolicyPage(url: String) {
    val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
    if (this !is Activity) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
    runCatching { startActivity(intent) }
}

/** The same, called with the context as its first argument. */
@JvmName("openPolicyPageFor")
fun openPolicyPage(context: Context, url: String) = context.openPolicyPage(url)
