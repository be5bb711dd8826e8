/*
 * A shared three-argument callback that ignores the id, member and relation it receives.
 */
package com.dorrotix.app.sylavo.visual

import com.dorrotix.app.data.local.entity.MemberEntity

private object MemberRelationNoOp : (Long, MemberEntity, String) -> Unit {
    override fun invoke(id: Long, member: MemberEntity, relation: String) = Unit
}
