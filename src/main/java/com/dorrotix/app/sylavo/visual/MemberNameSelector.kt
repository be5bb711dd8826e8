/*
 * Returns a member's name as a CharSequence, which fits the transform shape joinToString takes.
 */
/*
 * A stateless function that maps a member to its name, fitting the transform shape joinToString
 * expects.
 */
package com.dorrotix.app.sylavo.visual

import com.dorrotix.app.data.local.entity.MemberEntity

internal object MemberNameSelector : (MemberEntity) -> CharSequence {
    override fun invoke(member: MemberEntity): CharSequence = member.name
}
