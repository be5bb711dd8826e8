package com.dorrotix.app.sylavo.visual

/** 树上一个结点：坐标与可选的标签。 */
data class TreeNode(val x: Float, val y: Float, val label: String? = null)
