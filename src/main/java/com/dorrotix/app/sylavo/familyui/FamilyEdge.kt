package com.dorrotix.app.sylavo.familyui

/** 关系边：谁 → 谁，什么关系 */
data class FamilyEdge(val from: Long, val to: Long, val type: String, val inferred: Boolean = false)
