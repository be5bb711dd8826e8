/*
 * Turns hyphen-separated text into space-separated text, for example "a-b-c" becomes "a b c".
 */
/*
 * Replaces every hyphen with a space, as a reusable String-to-CharSequence function.
 */
package com.dorrotix.app.ui.screens

internal object HyphenToSpace : (String) -> CharSequence {
    override fun invoke(it: String) = it.replace("-", " ")
}
