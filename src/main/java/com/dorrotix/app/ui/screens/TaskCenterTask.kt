package com.dorrotix.app.ui.screens

import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector

/**
 * 任务中心的单条任务。
 *
 * - [actionLabel]：按钮文案
 * - [action]：点击按钮时执行
 */
internal data class TaskCenterTask(val id: String, val claimKey: String, val icon: ImageVector, val accent: Color, val title: String, val desc: String, val points: Int, val done: Boolean, val actionLabel: String, val action: () -> Unit)
