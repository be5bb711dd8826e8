package com.dorrotix.app.ui.screens

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

import com.dorrotix.app.ui.theme.AppType

/**
 * Holds placeholder text for the nickname field, asking what family members call the user, drawn
 * at AppType.sub size.
 */
object NicknamePlaceholder {
    val nicknamePlaceholder: @Composable (() -> Unit) = { Text("家人怎么称呼你？", fontSize = AppType.sub) }
}
