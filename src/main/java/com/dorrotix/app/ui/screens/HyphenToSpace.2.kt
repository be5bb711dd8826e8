/*
 * Replaces every hyphen with a space, as a reusable String-to-CharSequence function.
 */
package com.dorrotix.app.ui.screens

internal object HyphenToSpace : Function1<String, CharSequence> {
    override fun invoke(k: String): CharSequence = k.replace("-", " ")
}
