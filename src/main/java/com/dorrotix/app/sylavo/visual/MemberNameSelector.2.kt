/*
 * A stateless function that maps a member to its name, fitting the transform shape joinToString
 * expects.
 */
package com.dorrotix.app.sylavo.visual

import com.dorrotix.app.data.local.entity.MemberEntity

internal object MemberNameSelector :
    Function1<MemberEntity, CharSequence> {
    override fun invoke(it: MemberEntity): CharSequence {
        return it.name
    }
}
