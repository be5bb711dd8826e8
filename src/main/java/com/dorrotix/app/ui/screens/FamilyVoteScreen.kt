/*
 * Shows family voting as one screen that swaps between list, create and detail sub-pages kept in
 * saveable state. The user token and current family come from the view model's state flows and are
 * passed down to every sub-page. A missing family gives id 0L. The top bar title follows the page,
 * and the back action and each sub-page's finish callback all return to the list.
 */
package com.dorrotix.app.ui.screens

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import com.dorrotix.app.ui.theme.warmBgBrush
import com.dorrotix.app.viewmodel.AppViewModel

private val PassGreen = Color(0xFF2E7D32)
private val PassGreenSoft = Color(0xFFE4F3E8)
private val CoolingYellow = Color(0xFFF6B93B)
private val CoolingYellowSoft = Color(0xFFFDF3E0)

@Composable
fun FamilyVoteScreen(
    viewModel: AppViewModel,
    onBack: () -> Unit
) {
    val token by viewModel.userToken.collectAsState()
    val family by viewModel.myFamily.collectAsState()
    val familyId = family?.id ?: 0L

    // Saveable, so the sub-page and chosen vote survive configuration changes; any value other
    // than "create" or "detail" renders the list.
    var page by rememberSaveable { mutableStateOf("list") }
    // Only read on the detail page; the list's item callback sets it together with the page.
    var detailId by rememberSaveable { mutableStateOf(0L) }

    // Back from a sub-page returns to the list; back from the list leaves the screen
    fun goBack() {
        if (page == "list") onBack() else page = "list"
    }

    Column(
        modifier = Modifier.fillMaxSize().background(warmBgBrush),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        VoteTopBar(
            when (page) {
                "create" -> "发起投票"
                "detail" -> "投票详情"
                else -> "家庭投票"
            },
            ::goBack
        )

        // Both state writes in the item lambda happen before the next recomposition, so detail
        // opens with the new id already set.
        when (page) {
            "create" -> VoteCreateContent(viewModel, token, familyId) { page = "list" }
            "detail" -> VoteDetailContent(viewModel, token, detailId) { page = "list" }
            else -> VoteListContent(
                viewModel, token, familyId, onBack,
                { page = "create" },
                { page = "detail"; detailId = it }
            )
        }
    }
}
