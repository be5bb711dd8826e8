/*
 * Selects relation option r by writing it into the shared relation state.
 */
package com.dorrotix.app.ui.screens

import androidx.compose.runtime.MutableState

internal class RelationChangeAction(
    val r: String,
    val relation: MutableState<String>
) : Function0<Unit> {
    override fun invoke(): Unit { relation.value = r }
}
