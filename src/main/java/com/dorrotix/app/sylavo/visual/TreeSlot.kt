package com.dorrotix.app.sylavo.visual

import com.dorrotix.app.data.local.entity.MemberEntity

/** 一个带标签的槽位：有成员占着就是这个成员，没有则为空。 */
private data class TreeSlot(val label: String, val member: MemberEntity?)
