/*
 * Holds a composable title lambda that draws the edit-profile heading as bold text at weight 700.
 */
package com.dorrotix.app.ui.screens

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.text.font.FontWeight

object EditProfileTitle {
    val editProfileTitle: @Composable (() -> Unit) = { Text("编辑资料", fontWeight = FontWeight.W700) }
}
