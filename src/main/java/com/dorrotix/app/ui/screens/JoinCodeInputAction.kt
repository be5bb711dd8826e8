/*
 * Filters edits to the invite code field before they reach the shared code state.
 */
package com.dorrotix.app.ui.screens

import androidx.compose.runtime.MutableState

internal class JoinCodeInputAction(
    val code: MutableState<String>
) : Function1<String, Unit> {
    // Accepts at most six letters or digits and stores them upper-cased.
    override fun invoke(v: String): Unit {
        // A rejected edit writes nothing, so the field keeps its old text: "abc1234" is dropped,
        // while "ab12" is stored as "AB12".
        if (v.length > 6 || !v.all { it.isLetterOrDigit() }) return
        code.value = v.uppercase()
    }
}
