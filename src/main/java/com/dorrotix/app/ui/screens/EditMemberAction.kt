/*
 * Click handler that writes its member into the shared editingMember state, replacing whatever
 * member was set there before.
 */
package com.dorrotix.app.ui.screens

import androidx.compose.runtime.MutableState

import com.dorrotix.app.data.local.entity.MemberEntity

internal class EditMemberAction(
    val m: MemberEntity,
    val editingMember: MutableState<MemberEntity?>
) : Function0<Unit> {
    override fun invoke(): Unit { editingMember.value = m }
}
