/*
 * Chooses one member from a list for a requested id.
 */
package com.dorrotix.app.viewmodel

import com.dorrotix.app.data.local.entity.MemberEntity

internal object CurrentMemberSelector {
    // Falls back to the member marked as self when the id is not found.
    suspend fun select(list: List<MemberEntity>, id: Long): MemberEntity? {
        // Returns null when neither the id nor a self member is found; the first match wins on
        // duplicates.
        return list.firstOrNull { it.id == id } ?: list.firstOrNull { it.isSelf }
    }
}
