package com.dorrotix.app.sylavo.familyui

import com.dorrotix.app.data.local.entity.MemberEntity

/** 布局结果：可视化骨干 + 未进入可视化的家庭成员 */
data class FamilyGraph(
    val nodes: List<FamilyNode>,
    val edges: List<FamilyEdge>,
    val unplaced: List<MemberEntity>,
    val byId: Map<Long, MemberEntity>,
)
