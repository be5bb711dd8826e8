/*
 * Draws the bold "分类" header as a lazy-list item, using the card-title size and primary text
 * colour.
 */
package com.dorrotix.app.ui.screens

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.text.font.FontWeight
import com.dorrotix.app.ui.theme.AppColors
import com.dorrotix.app.ui.theme.AppType

/**
 * "分类" section header.
 */
@Composable
internal fun LazyItemScope.ArchiveCategoryHeader() {
    Text(
        text = "分类",
        color = AppColors.textPrimary,
        fontSize = AppType.cardTitle,
        fontWeight = FontWeight.Bold,
    )
}
