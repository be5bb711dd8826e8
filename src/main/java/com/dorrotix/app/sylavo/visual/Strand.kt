package com.dorrotix.app.sylavo.visual

/** 一条螺旋生命线：参数化的采样点 + 粗细 + 透明度 */
data class Strand(
    val points: List<P>,
    val width: Float,
    val alpha: Float
)
