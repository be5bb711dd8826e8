/*
 * Publishes each member list and keeps the current member id pointing at a member that is in the
 * list.
 */
package com.dorrotix.app.viewmodel

import com.dorrotix.app.data.local.entity.MemberEntity
import kotlinx.coroutines.flow.FlowCollector

class MembersCollector(private val viewModel: AppViewModel) : FlowCollector<List<MemberEntity>> {
    override suspend fun emit(members: List<MemberEntity>) {
        viewModel._members.value = members
        // Reset currentMemberId if stored id no longer exists in the list
        if (members.isNotEmpty()) {
            val validId = members.any { it.id == viewModel._currentMemberId.value }
            if (!validId) {
                // If the current id is missing, the self member wins, otherwise the first member.
                // For example, if id 7 is current and the list holds 2 (self) and 5, the id
                // becomes 2.
                viewModel._currentMemberId.value = (
                    members.firstOrNull { it.isSelf }?.id ?: members.first().id
                )
            }
        }
    }
}
