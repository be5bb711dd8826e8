/*
 * A confirm callback for deleting a member: it closes the confirmation state, then hands the
 * member's id to the delete handler.
 */
package com.dorrotix.app.sylavo.visual

import androidx.compose.runtime.MutableState
import com.dorrotix.app.data.local.entity.MemberEntity

internal class DeleteMemberConfirmAction(
    private val onDeleteMember: Function1<Long, Unit>,
    private val member: MemberEntity,
    private val confirmDelete: MutableState<Boolean>
) : Function0<Unit> {
    override fun invoke() {
        // The flag is cleared before the delete call, so it is already false even if the handler
        // throws.
        confirmDelete.value = false
        onDeleteMember(member.id)
    }
}
