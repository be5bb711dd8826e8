/*
 * Wraps the archive card body in a full-width Card with 24dp rounded corners and the theme card
 * colour, so it can be used as an item in a lazy list.
 */
package com.dorrotix.app.ui.screens

import android.content.Context
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.dorrotix.app.data.share.ArchiveCard
import com.dorrotix.app.ui.theme.AppColors

internal class ArchiveCardItem(
    private val familyName: String,
    private val summary: String,
    private val total: Int,
    private val years: Pair<Int?, Int?>,
    private val rows: List<ArchiveCard.Row>,
    private val ctx: Context,
) {
    @Composable
    fun androidx.compose.foundation.lazy.LazyItemScope.Content() {
        Card(
            Modifier.fillMaxWidth(),
            shape = RoundedCornerShape(24.dp),
            colors = CardDefaults.cardColors(containerColor = AppColors.bgCard),
        ) {
            // Card's content lambda is column-scoped, which is what lets ArchiveCardBody's
            // ColumnScope extension be called here. A new body is built from the same values on
            // every recomposition.
            with(ArchiveCardBody(familyName, summary, total, years, rows, ctx)) { Content() }
        }
    }
}
