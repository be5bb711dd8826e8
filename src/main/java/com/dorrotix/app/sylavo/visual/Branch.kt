/*
 * One year's branch, placed left or right along the main path and drawn through sampled points.
 */
package com.dorrotix.app.sylavo.visual

data class Branch(
    val year: Int,
    val side: Float,              // 左 / 右
    val points: List<P>,          // 路径采样点
    val end: P,                   // 枝尖
    val width: Float,             // 枝粗细
    val anchorT: Float            // 沿主路径的锚定比例
)
