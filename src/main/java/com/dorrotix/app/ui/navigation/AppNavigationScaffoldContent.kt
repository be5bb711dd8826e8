/*
 * Draws the main navigation shell: a Material 3 Scaffold with a bottom bar and an animated tab
 * body, both built from the same MutableState holders the caller passes in. The caller owns all of
 * that state. This class reads only isElderMode and currentTab, using them to choose the
 * background colour and the animation target. Every other holder is handed unchanged to
 * TabContent, so writes made inside a tab reach the same state read here.
 */
package com.dorrotix.app.ui.navigation

import androidx.compose.animation.AnimatedContent
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.DrawerState
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier

import com.dorrotix.app.ui.screens.ChatLaunch
import com.dorrotix.app.ui.screens.FamilyAction
import com.dorrotix.app.ui.screens.TreeHoleSection
import com.dorrotix.app.ui.theme.HomeSkin
import com.dorrotix.app.viewmodel.AppViewModel

import kotlinx.coroutines.CoroutineScope

private class AppNavigationScaffoldContent(
    private val homeSkinColors: HomeSkin,
    private val isElderMode: MutableState<Boolean>,
    private val currentTab: MutableState<Tab>,
    private val viewModel: AppViewModel,
    private val enterGreetingDone: MutableState<Boolean>,
    private val showProfile: MutableState<Boolean>,
    private val scope: CoroutineScope,
    private val drawerState: DrawerState,
    private val treeHoleRequest: MutableState<TreeHoleSection?>,
    private val treeHoleAutoRecord: MutableState<Boolean>,
    private val showAlbum: MutableState<Boolean>,
    private val familyRequest: MutableState<FamilyAction?>,
    private val chatRequest: MutableState<ChatLaunch?>,
    private val showAiNarrative: MutableState<Boolean>,
    private val showVotes: MutableState<Boolean>,
) : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        // The home skin background is used only on the home tab outside elder mode. For example,
        // with elder mode on and currentTab set to HOME, the theme background is used.
        val containerColor = if (!isElderMode.value && currentTab.value == Tab.HOME) homeSkinColors.bg else MaterialTheme.colorScheme.background
        // The Scaffold's inner padding is applied to the Box below so tab content is not drawn
        // under the bottom bar.
        Scaffold(
            bottomBar = AppNavigationBottomBar(isElderMode, currentTab),
            containerColor = containerColor,
        ) { padding ->
            Box(modifier = Modifier.fillMaxSize().padding(padding), contentAlignment = Alignment.TopStart) {
                // The target key is always "elder" while elder mode is on, so switching tabs then
                // causes no transition. Otherwise the key is "tab_" plus the enum name, such as
                // "tab_HOME", so each tab switch animates once.
                AnimatedContent(
                    targetState = if (isElderMode.value) "elder" else "tab_${currentTab.value.name}",
                    transitionSpec = TabTransitionSpec,
                    label = "tab",
                    content = TabContent(
                        viewModel = viewModel,
                        enterGreetingDone = enterGreetingDone,
                        isElderMode = isElderMode,
                        currentTab = currentTab,
                        showProfile = showProfile,
                        scope = scope,
                        drawerState = drawerState,
                        treeHoleRequest = treeHoleRequest,
                        treeHoleAutoRecord = treeHoleAutoRecord,
                        showAlbum = showAlbum,
                        familyRequest = familyRequest,
                        chatRequest = chatRequest,
                        showAiNarrative = showAiNarrative,
                        showVotes = showVotes,
                    ),
                )
            }
        }
    }
}
