package com.dorrotix.app.ui.screens

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

import com.dorrotix.app.ui.theme.AppType

/**
 * Holds the nickname field label, drawn at AppType.sub size. The label states a 12-character limit
 * but does not enforce it.
 */
object NicknameLabel {
    val nicknameLabel: @Composable (() -> Unit) = { Text("昵称（最多 12 字）", fontSize = AppType.sub) }
}
