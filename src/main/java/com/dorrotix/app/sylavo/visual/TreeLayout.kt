/*
 * Holds a tree's geometry as point lists plus base and top y values; hasBranches is true when
 * branches is non-empty.
 */
package com.dorrotix.app.sylavo.visual

/**
 * 树的静态骨架布局：主干左右轮廓、中线、枝与须，以及底部和顶部的纵坐标。
 */
data class TreeLayout(
    val trunkLeft: List<P>,
    val trunkRight: List<P>,
    val centerLine: List<P>,
    val branches: List<Branch>,
    val hairs: List<Hair>,
    val baseY: Float,
    val topY: Float,
) {
    val hasBranches: Boolean get() = branches.isNotEmpty()
}
