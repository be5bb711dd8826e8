/*
 * Quotes a string, escaping backslashes before quotes so added backslashes aren't doubled.
 */
package com.dorrotix.app.viewmodel

private object SourcesToJsonEscape : (String) -> CharSequence {
    override fun invoke(s: String) =
        "\"" + s.replace("\\", "\\\\").replace("\"", "\\\"") + "\""
}
