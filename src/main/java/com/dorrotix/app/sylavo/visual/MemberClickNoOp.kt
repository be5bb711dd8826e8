/*
 * A single shared callback that accepts a MemberEntity and ignores it.
 */
package com.dorrotix.app.sylavo.visual

import com.dorrotix.app.data.local.entity.MemberEntity

private object MemberClickNoOp : (MemberEntity) -> Unit {
    override fun invoke(member: MemberEntity) = Unit
}
