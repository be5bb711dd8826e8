package com.dorrotix.app.ui.theme

import androidx.compose.ui.unit.dp

/**
 * 阴影系统 · 只封装 Dp 级别高度（elevation）。
 */
object AppShadows {
    /** 一级阴影 */
    val l1 = 10.dp
    /** 二级阴影 */
    val l2 = 16.dp
}
