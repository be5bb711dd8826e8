/*
 * Maps a member to a generation number: relOf supplies its relation label, which goes with the
 * member's self flag to KinshipGen.of. The result may be null.
 */
package com.dorrotix.app.sylavo.visual

import com.dorrotix.app.data.care.KinshipGen
import com.dorrotix.app.data.local.entity.MemberEntity

/** 按成员关系推算代际。 */
internal class GenerationOf(
    private val relOf: (MemberEntity) -> String?,
) : (MemberEntity) -> Int? {
    override fun invoke(m: MemberEntity): Int? = KinshipGen.of(relOf(m).orEmpty(), m.isSelf)
}
