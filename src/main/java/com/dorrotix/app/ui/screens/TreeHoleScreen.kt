/*
 * Shows either the tree hole home or one section page, chosen by a locally remembered section. An
 * incoming request is copied into that state by an effect. Choosing from the home list, pressing
 * back or a page's close callback then changes or clears it.
 */
package com.dorrotix.app.ui.screens

import androidx.activity.compose.BackHandler
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import com.dorrotix.app.viewmodel.AppViewModel

// Shows the tree hole home, or the open section page. A requested section is opened once
// and then reported back through onRequestHandled.
@Composable
fun TreeHoleScreen(
    viewModel: AppViewModel,
    request: TreeHoleSection? = null,
    requestAutoRecord: Boolean = false,
    onRequestHandled: () -> Unit = {},
    onGoFamily: () -> Unit = {},
) {
    var section by remember { mutableStateOf<TreeHoleSection?>(null) }
    var requestSleepSetup by remember { mutableStateOf(false) }

    val closeSection = {
        section = null
        requestSleepSetup = false
    }
    // Back is intercepted only while a section is open, so on the home list it passes to outer
    // handlers.
    BackHandler(enabled = section != null, onBack = closeSection)

    // Keyed on request, so it runs again only when the request value changes.
    LaunchedEffect(request) {
        if (request != null) {
            section = request
            // True only for HEALTH with auto-record; a MOOD request with requestAutoRecord true
            // leaves it false.
            requestSleepSetup = requestAutoRecord && request == TreeHoleSection.HEALTH
            onRequestHandled()
        }
    }

    when (section) {
        null -> TreeHoleHome(
            viewModel,
            {
                section = it
                // A section picked on the home list never asks for sleep setup.
                requestSleepSetup = false
            },
        )
        TreeHoleSection.MOOD -> MoodPage(viewModel, { section = null }, onGoFamily)
        TreeHoleSection.SOCIAL -> SocialPage(viewModel, { section = null }, onGoFamily)
        TreeHoleSection.DIET -> DietPage(viewModel, { section = null })
        TreeHoleSection.HEALTH -> HealthScreen(
            viewModel,
            { section = null },
            requestSleepSetup,
        )
    }
}
