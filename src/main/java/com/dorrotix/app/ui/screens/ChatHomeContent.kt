/*
 * Renders one side of the home/chat switch, choosing it from the Boolean that AnimatedContent
 * passes in. The constructor supplies view models, navigation callbacks and the MutableState that
 * the open and close actions created here write to. The chat header gets a shared-element modifier
 * keyed "xiaoshun-orb" unless motion is reduced.
 */
package com.dorrotix.app.ui.screens

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.animation.SharedTransitionScope
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier

import com.dorrotix.app.viewmodel.AppViewModel
import com.dorrotix.app.viewmodel.ChatViewModel

internal class ChatHomeContent(
    private val reduceMotion: Boolean,
    private val sharedTransitionScope: SharedTransitionScope,
    private val appViewModel: AppViewModel,
    private val showChat: MutableState<Boolean>,
    private val onOpenAlbum: () -> Unit,
    private val onOpenDrawer: () -> Unit,
    private val onOpenFamily: () -> Unit,
    private val onOpenHealthPage: () -> Unit,
    private val chatViewModel: ChatViewModel,
) : AnimatedContentScope.(Boolean) -> Unit {
        /**
         * The showChat parameter is this content's target and can differ from the MutableState
         * while a transition runs, so the branch reads the parameter.
         */
        @Composable override fun AnimatedContentScope.invoke(showChat: Boolean) {
            // 小顺圆球在首页与聊天头部之间做共享元素过渡
            val orbModifier = if (reduceMotion) {
                // With reduced motion the header gets a plain Modifier and no shared-element
                // animation runs.
                Modifier
            } else {
                with(sharedTransitionScope) {
                    // Using this AnimatedContentScope ties the orb's shared transition to the same
                    // enter and exit as the content.
                    Modifier.sharedElement(
                        rememberSharedContentState(key = "xiaoshun-orb"),
                        animatedVisibilityScope = this@invoke,
                    )
                }
            }
            // The parameter shadows the constructor field, so the field is aliased here for the
            // remember keys.
            val showChatState = this@ChatHomeContent.showChat
            if (!showChat) {
                // Keying remember on the state object keeps the same action instances across
                // recompositions.
                TimelineHomeScreen(
                    viewModel = appViewModel,
                    onOpenChat = remember(showChatState) { ChatHomeOpenChat(showChatState) },
                    onOpenChatWithVoice = remember(showChatState) { ChatHomeOpenChatWithVoice(showChatState) },
                    onOpenAlbum = onOpenAlbum,
                    onOpenDrawer = onOpenDrawer,
                    onOpenFamily = onOpenFamily,
                    onOpenHealthPage = onOpenHealthPage,
                    modifier = Modifier.fillMaxSize(),
                    reduceMotion = reduceMotion,
                )
            } else {
                // Chat 聊天视图
                Column(modifier = Modifier.fillMaxSize()) {
                    HomeCompactHeader(onBack = remember(showChatState) { ChatHomeCloseChat(showChatState) }, onOpenHealthPage = onOpenHealthPage, modifier = orbModifier)
                    // weight(1f) gives the list all the height left below the header.
                    ChatMessageList(
                        chatViewModel = chatViewModel,
                        modifier = Modifier.weight(1f).fillMaxWidth(),
                        appViewModel = appViewModel,
                    )
                }
            }
        }
    }
