/*
 * Picks the kinship label that one member sees for another. label tries fixed fallbacks first,
 * then calls compose, which matches characters in both members' relations to the self member.
 */
package com.dorrotix.app.sylavo.visual

import com.dorrotix.app.data.local.entity.MemberEntity

object KinshipTerms {

    /** 目标为本人 → "我"；查看者为空或为本人 → 目标自己的 relation；否则推算称呼，推算不出时用名字。 */
    fun label(viewer: MemberEntity?, target: MemberEntity): String {
        val name = target.name.ifBlank { "成员${target.id}" }
        if (target.isSelf) return "我"
        if (viewer == null) return target.relation.ifBlank { name }
        if (viewer.isSelf) return target.relation.ifBlank { name }
        val composed = compose(viewer.relation, target.relation, target)
        return composed ?: name
    }

    /** 由查看者与目标各自相对本人的 relation 推算目标在查看者眼中的称呼；无法推算时返回 null。 */
    fun compose(viewerRel: String, targetRel: String, target: MemberEntity): String? {
        val v = viewerRel.trim()
        val r = targetRel.trim()
        if (v.isEmpty() || r.isEmpty()) return null
        // Relations are matched by substring, and the parent tests run before the child tests. A
        // viewer relation holding both kinds of character is therefore treated as a parent.
        val vIsParent = v.contains("爸") || v.contains("父") || v.contains("妈") || v.contains("母")
        val vIsKid = v.contains("儿") || v.contains("女") || v.contains("子")
        val tIsF = target.gender == "female"
        if (vIsParent && (r.contains("爸") || r.contains("父"))) return "爸爸"
        if (vIsParent && (r.contains("妈") || r.contains("母"))) return "妈妈"
        // Only a gender of exactly "female" gives the granddaughter term; any other value gives
        // the grandson term.
        if (vIsParent && (r.contains("儿") || r.contains("女"))) return if (tIsF) "孙女" else "孙子"
        if (vIsKid && (r.contains("爸") || r.contains("父"))) return "爷爷"
        if (vIsKid && (r.contains("妈") || r.contains("母"))) return "奶奶"
        return null
    }
}
