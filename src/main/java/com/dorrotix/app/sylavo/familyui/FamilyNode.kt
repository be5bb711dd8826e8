package com.dorrotix.app.sylavo.familyui

import com.dorrotix.app.data.local.entity.MemberEntity

/** 一个成员在亲属网络中的位置 */
data class FamilyNode(
    val member: MemberEntity,
    /** 代际：0=根成员所在代，-1=父辈，+1=子辈 */
    val generation: Int,
    /** 同代内的横向顺序 */
    val orderInRow: Int,
)
