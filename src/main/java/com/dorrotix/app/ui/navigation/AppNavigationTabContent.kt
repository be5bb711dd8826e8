/*
 * Renders the page for one navigation tab key inside an animated tab container, wiring each screen
 * to callback objects built from shared mutable states held by this class. Cross-tab requests
 * travel through those states: one screen's callback writes a request state and the current tab,
 * then the target screen reads the request value during composition and clears it through its
 * consume callback. Reading a state's value here subscribes the composition to it, so writes
 * trigger recomposition with the new request.
 */
package com.dorrotix.app.ui.navigation

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.material3.DrawerState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import com.dorrotix.app.ui.screens.ChatHomeScreen
import com.dorrotix.app.ui.screens.ChatLaunch
import com.dorrotix.app.ui.screens.ElderScreen
import com.dorrotix.app.ui.screens.FamilyAction
import com.dorrotix.app.ui.screens.FamilyScreen
import com.dorrotix.app.ui.screens.TreeHoleScreen
import com.dorrotix.app.ui.screens.TreeHoleSection
import com.dorrotix.app.viewmodel.AppViewModel
import kotlinx.coroutines.CoroutineScope

/**
 * AppNavigation 中 AnimatedContent 的 tab 内容分发：按路由键渲染对应页面。
 * 持有外部捕获（viewModel / 各 mutableState / scope / drawerState）。
 */
internal class AppNavigationTabContent(
    private val viewModel: AppViewModel,
    private val enterGreetingDone: MutableState<Boolean>,
    private val isElderMode: MutableState<Boolean>,
    private val currentTab: MutableState<Tab>,
    private val showProfile: MutableState<Boolean>,
    private val scope: CoroutineScope,
    private val drawerState: DrawerState,
    private val treeHoleRequest: MutableState<TreeHoleSection>,
    private val treeHoleAutoRecord: MutableState<Boolean>,
    private val showAlbum: MutableState<Boolean>,
    private val familyRequest: MutableState<FamilyAction>,
    private val chatRequest: MutableState<ChatLaunch>,
    private val showAiNarrative: MutableState<Boolean>,
    private val showVotes: MutableState<Boolean>,
) {

    /**
     * Invoked once per animated content frame with the key of the tab being shown; contentScope is
     * accepted but not used by any branch.
     */
    @Composable
    operator fun invoke(
        contentScope: AnimatedContentScope,
        tab: String,
    ) {
        // There is no else branch, so a key other than these four renders nothing.
        when (tab) {
            "tab_HOME" -> ChatHomeScreen(
                viewModel = viewModel,
                onToggleElderMode = remember {
                    // A bare remember keeps one action instance for this call site across
                    // recompositions, so the screen gets a stable callback object.
                    ToggleElderModeAction(isElderMode)
                },
                onTabHome = remember { SetTabHomeAction(currentTab) },
                onOpenProfile = remember { ShowProfileAction(showProfile) },
                onOpenDrawer = ChatHomeDrawerAction(scope, drawerState),
                onOpenTreeHole = remember {
                    // Gets the same three states as the auto-record variant below; the two actions
                    // differ only in their class.
                    OpenTreeHoleAction(treeHoleRequest, treeHoleAutoRecord, currentTab)
                },
                onOpenTreeHoleAuto = remember {
                    // Receives treeHoleAutoRecord, which TreeHoleScreen reads as autoRecord.
                    OpenTreeHoleAutoAction(treeHoleRequest, treeHoleAutoRecord, currentTab)
                },
                onOpenAlbum = remember { ShowAlbumAction(showAlbum) },
                onOpenFamily = remember {
                    // Shares familyRequest and currentTab with the tab variant below, the inputs
                    // FamilyScreen reads back as familyRequest.
                    OpenFamilyAction(familyRequest, currentTab)
                },
                onOpenFamilyTab = remember {
                    // Built from the same two states as OpenFamilyAction.
                    OpenFamilyTabAction(familyRequest, currentTab)
                },
                chatLaunch = chatRequest.value,
                onChatLaunchConsumed = remember {
                    // The home screen calls this after handling chatLaunch so the same request is
                    // not replayed on the next composition.
                    ClearChatRequestAction(chatRequest)
                },
                introMode = false,
                onEnterGreetingDone = remember(enterGreetingDone) {
                    // Keyed on the state object, so a different enterGreetingDone instance yields
                    // a fresh action.
                    MarkGreetingDoneAction(enterGreetingDone)
                },
            )
            "tab_TREEHOLE" -> TreeHoleScreen(
                viewModel = viewModel,
                requestedSection = treeHoleRequest.value,
                autoRecord = treeHoleAutoRecord.value,
                onConsumeRequest = remember {
                    // Clears both the section request and the auto-record flag set by the home
                    // screen's tree-hole actions.
                    ClearTreeHoleAction(treeHoleRequest, treeHoleAutoRecord)
                },
                onTabTreeHole = remember { SetTabTreeHoleAction(currentTab) },
            )
            "tab_FAMILY" -> FamilyScreen(
                viewModel = viewModel,
                onOpenAiNarrative = remember {
                    // Like the album and votes callbacks, this only receives a Boolean state.
                    ShowAiNarrativeAction(showAiNarrative)
                },
                onOpenChat = remember {
                    // Writes the chatRequest that the home branch reads as chatLaunch, alongside
                    // currentTab.
                    OpenChatAction(chatRequest, currentTab)
                },
                onOpenAlbum = remember { ShowAlbumAction(showAlbum) },
                onOpenVotes = remember { ShowVotesAction(showVotes) },
                familyRequest = familyRequest.value,
                onFamilyRequestConsumed = remember {
                    // Pairs with the OpenFamily actions on the home tab.
                    ClearFamilyRequestAction(familyRequest)
                },
            )
            "elder" -> ElderScreen(
                viewModel = viewModel,
                onExitElder = remember {
                    // The same toggle action used on the home tab both enters and leaves elder
                    // mode.
                    ToggleElderModeAction(isElderMode)
                },
            )
        }
    }
}
