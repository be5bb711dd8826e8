/*
 * A central font-size scale in sp units, so text follows the user's font scaling setting.
 */
package com.dorrotix.app.ui.screens

import androidx.compose.ui.unit.sp

/** 字号：大标题 / 分区 / 正文 / 辅助 / 时间与角标。 */
internal object LifeType {
    val large = 34.sp      // 页大标题
    val section = 20.sp    // 分区标题
    val body = 17.sp       // 正文
    val caption = 15.sp    // 辅助
    val micro = 13.sp      // 时间 / 角标
}
