package com.dorrotix.app.ui.screens

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.text.font.FontWeight

/**
 * Holds the account-deletion heading as bold text at weight 700, a parameterless lambda for title
 * slots.
 */
object DeleteAccountTitle {
    val deleteAccountTitle: @Composable (() -> Unit) = { Text("注销账号", fontWeight = FontWeight.W700) }
}
