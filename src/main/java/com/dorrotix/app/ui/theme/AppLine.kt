/*
 * Text size scale in sp, ordered from largest to smallest. heroTitle and title are both 36sp, and
 * caption at 17sp is the documented floor, so no smaller size belongs here.
 */
package com.dorrotix.app.ui.theme

import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.sp

/**
 * 「行」（字号层级）scale，全部 ≥ 17sp。
 */
object AppLine {
    val number: TextUnit = 48.sp     // 数字
    val heroTitle: TextUnit = 36.sp  // Hero 标题
    val title: TextUnit = 36.sp      // 大字标题
    val section: TextUnit = 28.sp    // 节标题
    val card: TextUnit = 26.sp       // 卡片标题
    val body: TextUnit = 22.sp       // 正文
    val sub: TextUnit = 19.sp        // 辅助
    val caption: TextUnit = 17.sp    // 注释/标签
}
