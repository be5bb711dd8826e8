/*
 * Lays out the scrollable health screen: today's record card, a button that raises the
 * caller-owned showRecord flag, a mood card and a 30-day trend card. All data comes in as
 * parameters or Compose State, so this composable itself holds only the selected metric and the
 * remembered day window. The trend card pulls its points through seriesOf, which matches the
 * monthly records to days by date key.
 */
package com.dorrotix.app.ui.screens

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.ScrollState
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.dorrotix.app.data.local.entity.HealthEntity
import com.dorrotix.app.ui.theme.AppColors
import com.dorrotix.app.ui.theme.AppShapes
import com.dorrotix.app.ui.theme.AppSpacing
import com.dorrotix.app.ui.theme.warmBgBrush
import com.dorrotix.app.ui.theme.cardShadow
import com.dorrotix.app.ui.theme.ctaShadow
import com.dorrotix.app.viewmodel.AppViewModel
import java.time.LocalDate

@Composable
internal fun BoxScope.HealthScreenBoxContent(
    padding: PaddingValues,
    scrollState: ScrollState,
    hasTodayRecord: Boolean,
    memberName: String,
    health: State<HealthEntity?>,
    showRecord: MutableState<Boolean>,
    moodDays7: Int,
    viewModel: AppViewModel,
    monthly: State<List<HealthEntity>>
) {
    // Background is applied before any padding so it fills behind the insets; the scroll sits
    // inside the insets, and page padding is applied inside the scrolled content.
    Column(
        modifier = Modifier
            .fillMaxSize()
            .background(warmBgBrush)
            .padding(padding)
            .verticalScroll(scrollState)
            .padding(horizontal = AppSpacing.pageH)
    ) {
        Spacer(Modifier.height(AppSpacing.lg))
        Card(
            modifier = Modifier.fillMaxWidth().cardShadow(),
            shape = AppShapes.card,
            colors = CardDefaults.cardColors(containerColor = AppColors.bgCard),
            border = BorderStroke(AppSpacing.hairline, AppColors.cardBorder)
        ) {
            // The record may be null; whether today has one is decided by the caller through
            // hasTodayRecord.
            HealthTodayCardContent(hasTodayRecord, memberName, health.value)
        }
        Spacer(Modifier.height(AppSpacing.lg))
        // Remembering the lambda keeps the same onClick instance across recompositions; the click
        // only writes true into showRecord.
        Button(
            onClick = remember { { showRecord.value = true } },
            modifier = Modifier.fillMaxWidth().height(56.dp).ctaShadow(AppShapes.card),
            shape = AppShapes.card,
            colors = ButtonDefaults.buttonColors(
                containerColor = AppColors.brandFillSoft,
                contentColor = AppColors.onBrandFill
            )
        ) {
            HealthRecordButtonContent()
        }
        Spacer(Modifier.height(AppSpacing.lg))
        Card(
            modifier = Modifier.fillMaxWidth().cardShadow(),
            shape = AppShapes.card,
            colors = CardDefaults.cardColors(containerColor = AppColors.bgCard),
            border = BorderStroke(AppSpacing.hairline, AppColors.cardBorder)
        ) {
            // The mood card gets the 7-day count plus the view model for its own actions.
            HealthMoodCardContent(moodDays7, health.value, viewModel)
        }
        Spacer(Modifier.height(AppSpacing.lg))

        // Initial metric label handed to the trend card; changing it recomposes the trend card
        // with the new selection.
        var metric by remember { mutableStateOf("血压") }
        // Last 30 days, oldest first
        val today = LocalDate.now()
        val days = remember(today) { (29 downTo 0).map { today.minusDays(it.toLong()) } }
        // Rebuilt only when the monthly list changes; associateBy keeps the last record for a
        // repeated dateKey, and keys only match days whose ISO date string equals dateKey.
        val byDate = remember(monthly.value) { monthly.value.associateBy { it.dateKey } }

        Card(
            modifier = Modifier.fillMaxWidth().cardShadow(),
            shape = AppShapes.card,
            colors = CardDefaults.cardColors(containerColor = AppColors.bgCard),
            border = BorderStroke(AppSpacing.hairline, AppColors.cardBorder)
        ) {
            // The child picks the metric and asks for a series by passing a selector, such as the
            // Health…Selector objects, to seriesOf.
            HealthTrendCardContent(
                selectedMetric = metric,
                onSelectMetric = { metric = it },
                seriesOf = { selector -> seriesOf(days, byDate, selector) }
            )
        }
        // Extra bottom space lets the last card scroll fully into view.
        Spacer(Modifier.height(AppSpacing.xxl))
    }
}
