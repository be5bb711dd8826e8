/*
 * Builds the app's home screen and the embedded chat with the character 小顺, switching between them
 * through one saved flag, showChat. ChatHomeScreen maps the chat view model's listening, loading
 * and streaming flows and the TTS speaking flow onto the shared XiaoshunPresence state.
 * XiaoshunHeroImage and HomeCompactHeader read that state back to pick a pose or a status line.
 * The home branch stacks a masthead, the animated hero, a mood reminder card and four entry
 * buttons inside a scroll. The chat branch hands off to ChatConversationScreen, and the input bar
 * is placed below the animated area. An incoming ChatLaunch pre-fills, and can send, a prompt and
 * opens the chat view directly.
 */
package com.dorrotix.app.ui.screens

import androidx.activity.compose.BackHandler
import androidx.compose.animation.AnimatedContent
import androidx.compose.animation.Crossfade
import androidx.compose.animation.EnterTransition
import androidx.compose.animation.ExitTransition
import androidx.compose.animation.ExperimentalSharedTransitionApi
import androidx.compose.animation.SharedTransitionLayout
import androidx.compose.animation.core.tween
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.togetherWith
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.imePadding
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.sizeIn
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableLongStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.drawBehind
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.hapticfeedback.HapticFeedbackType
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.platform.LocalHapticFeedback
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.viewmodel.compose.viewModel
import com.dorrotix.app.R
import com.dorrotix.app.data.VoiceSettings
import com.dorrotix.app.ui.components.EmptyState
import com.dorrotix.app.ui.components.EnterGreetingOverlay
import com.dorrotix.app.ui.components.GlassOrb
import com.dorrotix.app.ui.components.XiaoshunActorState
import com.dorrotix.app.ui.components.XiaoshunLifeState
import com.dorrotix.app.ui.components.XiaoshunPresence
import com.dorrotix.app.ui.components.XiaoshunThinkingDots
import com.dorrotix.app.ui.components.XiaoshunTts
import com.dorrotix.app.ui.components.XsIcons
import com.dorrotix.app.ui.components.rememberReduceMotion
import com.dorrotix.app.ui.components.rememberXiaoshunActor
import com.dorrotix.app.ui.components.xsPressScale
import com.dorrotix.app.ui.theme.AppColors
import com.dorrotix.app.ui.theme.AppLine
import com.dorrotix.app.ui.theme.AppShapes
import com.dorrotix.app.ui.theme.AppSpacing
import com.dorrotix.app.ui.theme.AppType
import com.dorrotix.app.ui.theme.AppWeight
import com.dorrotix.app.ui.theme.warmBgBrush
import com.dorrotix.app.viewmodel.AppViewModel
import com.dorrotix.app.viewmodel.ChatViewModel
import java.time.LocalDate
import java.time.format.TextStyle
import java.util.Locale
import kotlinx.coroutines.delay

private const val HERO_MOOD_CYCLE_MS = 0L
/** 各心情对应的台词 */
private val MOOD_SPEECH: Map<XiaoshunMood, String> = mapOf(
    XiaoshunMood.NEUTRAL to "我是小顺，让世界充满爱。",
    XiaoshunMood.HAPPY to "我今天特别开心，一看到你就高兴！",
    XiaoshunMood.ANGRY to "哼，我有点生气了，不过一会儿就好。",
    XiaoshunMood.SAD to "我有点难过，你能陪我说说话吗？",
    XiaoshunMood.JOY to "太好了！今天真是开心的一天！",
)

/**
 * Fixed subtitle that HomeMasthead shows under the headline.
 */
private const val HOME_ONE_LINE = "不催不评判 · 数据只存本机"

/**
 * Fill colour for the oval contact shadow drawn under the hero figure.
 */
internal val ContactShadowColor = Color(0x1F5C3A1A)

/**
 * Default drawable for the hero. It is shown for the Idle and Listen poses and for any pose
 * without its own image.
 */
private val XIAOSHUN_FRONT = R.drawable.xiaoshun_half_hero

/**
 * Draws the hero figure and its shadow and animates the pose from XiaoshunPresence.state and the
 * microphone level. Celebrate forces a short Happy pose, held for about 900 ms, and fires a
 * long-press haptic. Tapping the figure calls onTap, which may be null.
 */
@Composable
private fun XiaoshunHeroImage(
    modifier: Modifier = Modifier,
    onTap: (() -> Unit)? = null,
) {
    val speaking by XiaoshunTts.speaking.collectAsState()
    val reduce = rememberReduceMotion()
    val life = XiaoshunPresence.state.collectAsState().value
    val mic = XiaoshunPresence.micLevel.collectAsState().value
    val haptic = LocalHapticFeedback.current
    // Wall-clock deadline in milliseconds until which the Happy pose is held. It is 0 until the
    // first Celebrate.
    var happyUntil by remember { mutableLongStateOf(0L) }
    // Runs each time life changes. Entering Celebrate pushes the deadline to now + 900 ms, so the
    // pose outlasts a Celebrate state that ends quickly.
    LaunchedEffect(life) {
        if (life == XiaoshunLifeState.Celebrate) {
            haptic.performHapticFeedback(HapticFeedbackType.LongPress)
            happyUntil = System.currentTimeMillis() + 900
        }
    }
    var happyFlash by remember { mutableStateOf(false) }
    // Keyed on both life and the deadline, so a new Celebrate or any state change re-evaluates the
    // flag. Worked example: Celebrate at t=0 sets the deadline to 900. The flag turns true, and
    // after the 920 ms wait now is about 920, past 900, so it turns false. Restarting the effect
    // inside the window only restarts the wait.
    LaunchedEffect(life, happyUntil) {
        happyFlash = System.currentTimeMillis() < happyUntil
        if (happyFlash) {
            delay(920)
            happyFlash = System.currentTimeMillis() < happyUntil
        }
    }
    // Pose priority: Celebrate or the flash gives Happy, then Listening, then Thinking. Speaking
    // and Idle both fall to Idle.
    val actorIdle = when {
        life == XiaoshunLifeState.Celebrate || happyFlash -> XiaoshunActorState.Happy
        life == XiaoshunLifeState.Listening -> XiaoshunActorState.Listen
        life == XiaoshunLifeState.Thinking -> XiaoshunActorState.Think
        else -> XiaoshunActorState.Idle
    }
    // Actor frame whose scaleX, scaleY and blinkAlpha drive the layers below.
    val f = rememberXiaoshunActor(actorIdle, mic, reduce)

    Box(
        modifier
            .xsPressScale(onClick = { onTap?.invoke() }),
        contentAlignment = Alignment.Center,
    ) {
        // 脚下阴影随角色缩放
        Box(
            Modifier
                .align(Alignment.BottomCenter)
                .offset(y = (-2).dp)
                .fillMaxWidth(0.4f)
                .height(AppSpacing.md)
                .graphicsLayer {
                    // The shadow follows the figure's horizontal scale, amplified. At scaleX 1.0
                    // it gives k = 0.92, and at 1.05 it gives 0.98, so each 1 % of figure growth
                    // widens the shadow by 1.2 %.
                    val k = (f.scale() - 1f) * 1.2f + 0.92f
                    scaleX = k
                    scaleY = k
                }
                .drawBehind { drawOval(color = ContactShadowColor) },
        )
        // Cross-fades whole poses over 320 ms. The content reads st, not actorIdle, so the
        // outgoing layer keeps its old image while it fades out.
        Crossfade(
            targetState = actorIdle,
            animationSpec = tween(320),
            label = "xs-actor-img",
        ) { st ->
            Box(contentAlignment = Alignment.TopStart) {
                // Only Think and Happy have their own drawables. Listen and Idle share the front
                // image.
                val res = when (st) {
                    XiaoshunActorState.Think -> R.drawable.xiaoshun_half_thinking
                    XiaoshunActorState.Happy -> R.drawable.xiaoshun_half_like
                    else -> XIAOSHUN_FRONT
                }
                Image(
                    painter = painterResource(id = res),
                    contentDescription = "小顺",
                    modifier = Modifier
                        .fillMaxWidth(0.74f)
                        .heightIn(max = 300.dp)
                        .graphicsLayer {
                            scaleX = f.scale()
                            scaleY = f.scaleY()
                        },
                    contentScale = ContentScale.Fit,
                )
                // The blink frame is laid over the front image with the same width, height cap and
                // scale so the two line up exactly. Its alpha comes from blinkAlpha. Only the Idle
                // pose blinks.
                if (st == XiaoshunActorState.Idle) {
                    Image(
                        painter = painterResource(id = R.drawable.xiaoshun_half_hero_blink),
                        contentDescription = null,
                        modifier = Modifier
                            .fillMaxWidth(0.74f)
                            .heightIn(max = 300.dp)
                            .graphicsLayer {
                                scaleX = f.scale()
                                scaleY = f.scaleY()
                                alpha = f.blink()
                            },
                        contentScale = ContentScale.Fit,
                    )
                }
            }
        }
        // The thinking dots are dropped entirely when reduced motion is on.
        if (actorIdle == XiaoshunActorState.Think && !reduce) {
            XiaoshunThinkingDots(
                f,
                Modifier
                    .align(Alignment.TopEnd)
                    .padding(top = 6.dp, end = 8.dp),
            )
        }
    }
}

/** 首页：小顺主页与对话界面 */
@OptIn(ExperimentalSharedTransitionApi::class)
@Composable
fun ChatHomeScreen(
    appViewModel: AppViewModel,
    onElderToggle: () -> Unit = {},
    onOpenFamily: () -> Unit = {},
    onOpenProfile: () -> Unit = {},
    onOpenDrawer: () -> Unit = {},
    onOpenHealth: () -> Unit = {},
    onOpenHealthPage: () -> Unit = {},
    onOpenAlbum: () -> Unit = {},
    onNewMemory: () -> Unit = {},
    onAddMember: () -> Unit = {},
    chatRequest: ChatLaunch? = null,
    onChatRequestHandled: () -> Unit = {},
    showEnterGreeting: Boolean = false,
    onGreetingDone: () -> Unit = {},
    chatViewModel: ChatViewModel = viewModel(factory = ChatViewModel.Factory),
) {
    // Each collected flow recomposes the screen on change. messages and loading also feed the
    // presence decision further down.
    val messages by chatViewModel.messages.collectAsState()
    val loading by chatViewModel.loading.collectAsState()
    val voiceReply by VoiceSettings.voiceReplyEnabled.collectAsState()

    val healthVm = appViewModel.health.collectAsState()
    val context = LocalContext.current

    // Collects toastMsg for as long as this screen is in composition and ignores every value.
    LaunchedEffect(Unit) { chatViewModel.toastMsg.collect { } }

    // Applies a launch request once per distinct chatRequest. A null request does nothing. The
    // prompt is placed in the input before send is called, so an autoSend request goes out after
    // the prompt is set. The handled callback runs whether or not anything was sent.
    LaunchedEffect(chatRequest) {
        val req = chatRequest ?: return@LaunchedEffect
        chatViewModel.setInput(req.prompt)
        if (req.autoSend) chatViewModel.send()
        onChatRequestHandled()
    }

    VoiceReplyEffect(chatViewModel)

    /** 是否进入小顺对话界面 */
    val showChat = rememberSaveable { mutableStateOf(false) }

    // 带入首句时，直接进入对话界面
    LaunchedEffect(chatRequest) {
        // Shares the chatRequest key with the effect above, so a launch request both fills the
        // input and switches to the chat view.
        if (chatRequest != null) showChat.value = true
    }
    val reduceMotionHome = rememberReduceMotion()

    val listening by chatViewModel.listening.collectAsState()
    val ttsSpeaking by XiaoshunTts.speaking.collectAsState()
    val last = messages.lastOrNull()
    // True only when the last message is streaming and already has non-blank content. A streaming
    // message that is still empty does not count as speaking yet.
    val streamText = last?.streaming == true && last.content.isNotBlank()
    /** 生命体状态决策 · 仅状态，不碰动画 */
    LaunchedEffect(listening, loading, streamText, ttsSpeaking) {
        when {
            listening -> XiaoshunPresence.transitionTo(XiaoshunLifeState.Listening)
            ttsSpeaking || streamText -> XiaoshunPresence.transitionTo(XiaoshunLifeState.Speaking)
            !loading -> XiaoshunPresence.transitionTo(XiaoshunLifeState.Idle)
            else -> {
                delay(800)
                // Re-reads current values instead of the captured ones, because they may have
                // moved during the delay.
                val m = chatViewModel.messages.value.lastOrNull()
                if (chatViewModel.loading.value && (m == null || !m.streaming)) {
                    XiaoshunPresence.transitionTo(XiaoshunLifeState.Thinking)
                }
            }
        }
    }
    LaunchedEffect(showChat.value) {
        // Leaving the chat view resets presence to Idle, so the hero on the home screen starts
        // from its rest pose.
        if (!showChat.value) XiaoshunPresence.transitionTo(XiaoshunLifeState.Idle)
    }

    // Enabled only in the chat view. Back then returns to the home content instead of leaving this
    // screen.
    BackHandler(enabled = showChat.value) { showChat.value = false }

    Box(Modifier.fillMaxSize(), contentAlignment = Alignment.TopStart) {
        Column(
            Modifier
                .fillMaxSize()
                .background(warmBgBrush)
                .imePadding(),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start,
        ) {
            // weight(1f) lets the animated area take all height left over by the input bar below
            // it. The shared transition scope is handed to the chat screen for shared-element
            // animation.
            SharedTransitionLayout(modifier = Modifier.weight(1f)) {
                AnimatedContent(
                    targetState = showChat.value,
                    modifier = Modifier.fillMaxSize(),
                    transitionSpec = {
                        if (reduceMotionHome) {
                            EnterTransition.None togetherWith ExitTransition.None
                        } else {
                            fadeIn() togetherWith fadeOut()
                        }
                    },
                    label = "home-chat",
                ) { inChat ->
                    if (inChat) {
                        // bootGreeting reads showChat.value, not inChat. While the chat branch is
                        // still animating out after showChat turns false, it is composed with
                        // bootGreeting false.
                        ChatConversationScreen(
                            chatViewModel = chatViewModel,
                            loading = chatViewModel.loading.collectAsState().value,
                            onBack = { showChat.value = false },
                            onVoice = { chatViewModel.setListening(!chatViewModel.listening.value) },
                            scrollToBottom = true,
                            embedded = true,
                            innerPadding = PaddingValues(0.dp),
                            bootGreeting = showChat.value,
                            compactHeader = true,
                            sharedScope = this@SharedTransitionLayout,
                            animContentScope = this@AnimatedContent,
                            healthNav = {
                                Box(
                                    Modifier
                                        .padding(end = AppSpacing.md)
                                        .size(AppSpacing.huge)
                                        .xsPressScale(shape = CircleShape, onClick = onOpenHealthPage)
                                        .clip(CircleShape)
                                        .background(Color.White.copy(alpha = 0.72f)),
                                    contentAlignment = Alignment.Center,
                                ) {
                                    Icon(
                                        XsIcons.health,
                                        contentDescription = "日常",
                                        tint = AppColors.catHealthSolid,
                                        modifier = Modifier.size(23.dp),
                                    )
                                }
                            },
                        )
                    } else {
                        // One opener for the chat view, shared by tapping the hero and by the
                        // reminder entry.
                        val openChat = { showChat.value = true }
                        val health by appViewModel.health.collectAsState()
                        val scrollHomeContent = rememberScrollState()
                        Column(
                            Modifier
                                .fillMaxWidth()
                                .weight(1f)
                                .verticalScroll(scrollHomeContent)
                                .padding(top = AppSpacing.md, bottom = AppSpacing.xl),
                        ) {
                            HomeMasthead(
                                onOpenDrawer = onOpenDrawer,
                                onOpenHealth = onOpenHealthPage,
                            )
                            XiaoshunHeroImage(
                                modifier = Modifier.fillMaxWidth(),
                                onTap = openChat,
                            )
                            // The guide card renders nothing once today's mood is recorded, so the
                            // entries move up.
                            HomeGuideCard(
                                moodRecordedToday = health.mood > 0,
                                onGoRecord = { onOpenHealthPage() },
                                modifier = Modifier.padding(vertical = AppSpacing.md),
                            )
                            // Wiring: the life entry opens the health page, the memory entry opens
                            // the album, the family entry opens family, and the reminder entry
                            // opens the chat view.
                            HomeEntries(
                                onOpenHealth = onOpenHealthPage,
                                onNewMemory = onOpenAlbum,
                                onAddMember = onOpenFamily,
                                onRemind = { openChat() },
                                modifier = Modifier.padding(vertical = AppSpacing.sm),
                            )
                        }
                    }
                }
            }
            // Placed outside AnimatedContent, so the input bar appears and disappears with
            // showChat without the fade.
            if (showChat.value) {
                ChatInputBar(chatViewModel, Modifier, true)
            }
        }
        // Drawn last in the outer Box, so the greeting overlay covers both the home and chat
        // content.
        if (showEnterGreeting) {
            EnterGreetingOverlay(voiceReply, onGreetingDone)
        }
    }
}

/**
 * Compact chat header: a back button, the orb, a title, a one-line live status from
 * XiaoshunPresence.state, and a round health button. The back box has a minimum size of 48 dp.
 */
@Composable
internal fun HomeCompactHeader(
    onBack: () -> Unit,
    onOpenHealth: () -> Unit,
    orbModifier: Modifier = Modifier,
) {
    val life = XiaoshunPresence.state.collectAsState().value
    Row(
        Modifier
            .fillMaxWidth()
            .padding(horizontal = AppSpacing.pageH, vertical = AppSpacing.sm),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Box(
            Modifier
                .sizeIn(minWidth = 48.dp, minHeight = 48.dp)
                .xsPressScale(shape = CircleShape, onClick = onBack)
                .clip(CircleShape)
                .background(Color.White.copy(alpha = 0.72f)),
            contentAlignment = Alignment.Center,
        ) {
            Icon(XsIcons.back, contentDescription = "返回", tint = AppColors.textSecondary, modifier = Modifier.size(AppSpacing.xxl))
        }
        Spacer(Modifier.width(AppSpacing.sm))
        GlassOrb(30.dp, orbModifier)
        Spacer(Modifier.width(AppSpacing.sm))
        Column {
            Text(
                "和小顺聊聊",
                color = AppColors.textPrimary,
                fontSize = AppType.cardTitle,
                fontWeight = AppWeight.bold,
            )
            Text(
                text = presenceLine(life),
                color = AppColors.textTertiary,
                fontSize = AppType.caption,
                maxLines = 1,
            )
        }
        Spacer(Modifier.weight(1f))
        Box(
            Modifier
                .size(AppSpacing.huge)
                .xsPressScale(shape = CircleShape, onClick = onOpenHealth)
                .clip(CircleShape)
                .background(Color.White.copy(alpha = 0.72f)),
            contentAlignment = Alignment.Center,
        ) {
            Icon(
                XsIcons.health,
                contentDescription = "日常",
                tint = AppColors.catHealthSolid,
                modifier = Modifier.size(23.dp),
            )
        }
    }
}

/**
 * The when has no else, so every XiaoshunLifeState value needs a line here or the function stops
 * compiling.
 */
private fun presenceLine(state: XiaoshunLifeState): String = when (state) {
    XiaoshunLifeState.Listening -> "在听你说…"
    XiaoshunLifeState.Thinking -> "在想…"
    XiaoshunLifeState.Speaking -> "在说…"
    XiaoshunLifeState.Celebrate -> "记好了"
    XiaoshunLifeState.Idle -> "随时都在"
}

/**
 * Top of the home content: a menu button, today's date, a hairline rule and a health button in one
 * row, then a headline sized to fit the screen and the fixed subtitle.
 */
@Composable
private fun HomeMasthead(
    onOpenDrawer: () -> Unit,
    onOpenHealth: () -> Unit,
) {
    // The date is read during composition, so the line shows the date as of the last
    // recomposition.
    val today = LocalDate.now()
    // The numbers are not zero-padded. The weekday is the full name from Locale.CHINESE.
    val dateLine = "${today.year}年${today.monthValue}月${today.dayOfMonth}日 · ${
        today.dayOfWeek.getDisplayName(TextStyle.FULL, Locale.CHINESE)
    }"

    Column(
        Modifier
            .fillMaxWidth()
            .padding(horizontal = AppSpacing.pageH, vertical = AppSpacing.xs),
    ) {
        Row(
            Modifier.fillMaxWidth(),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            Box(
                Modifier
                    .size(36.dp)
                    .xsPressScale(shape = CircleShape, onClick = onOpenDrawer)
                    .clip(CircleShape)
                    .background(Color.White.copy(alpha = 0.72f)),
                contentAlignment = Alignment.Center,
            ) {
                Icon(
                    XsIcons.menu,
                    contentDescription = "菜单",
                    tint = AppColors.textSecondary,
                    modifier = Modifier.size(AppSpacing.xxl),
                )
            }
            Spacer(Modifier.width(AppSpacing.md))
            Text(
                dateLine,
                color = AppColors.ink3,
                fontSize = AppType.caption,
                fontWeight = AppWeight.medium,
                letterSpacing = 1.6.sp,
                maxLines = 1,
            )
            Spacer(Modifier.width(AppSpacing.md))
            // The rule takes whatever width is left between the date and the health button.
            Box(
                Modifier
                    .weight(1f)
                    .height(AppSpacing.hairline)
                    .background(AppColors.border),
            )
            Spacer(Modifier.width(AppSpacing.md))
            Box(
                Modifier
                    .size(36.dp)
                    .xsPressScale(shape = CircleShape, onClick = onOpenHealth)
                    .clip(CircleShape)
                    .background(Color.White.copy(alpha = 0.72f)),
                contentAlignment = Alignment.Center,
            ) {
                Icon(
                    XsIcons.health,
                    contentDescription = "日常",
                    tint = AppColors.catHealthSolid,
                    modifier = Modifier.size(22.dp),
                )
            }
        }

        // 标题按屏宽收缩字号，保证一行放下
        val density = LocalDensity.current
        val config = LocalConfiguration.current
        // Width left for the headline after both page margins. It is divided by fontScale because
        // sp sizes are later multiplied by it.
        val available = (config.screenWidthDp - AppSpacing.pageH.value * 2f) / density.fontScale
        // The headline is 12 full-width glyphs, so each may use about a twelfth of the width, with
        // 4 % to spare. Example: 320 units available gives 320/12 × 0.96 = 25.6, so the size is
        // capped at 25.6 sp, or heroTitle if that is smaller.
        val headline = minOf(AppType.heroTitle.value, available / 12f * 0.96f)
        Text(
            "我是小顺，让世界充满爱。",
            Modifier.padding(top = AppSpacing.xl),
            color = AppColors.textPrimary,
            fontSize = headline.sp,
            fontWeight = AppWeight.bold,
            letterSpacing = 0.sp,
            lineHeight = (headline * 1.25f).sp,
            maxLines = 1,
        )

        Text(
            HOME_ONE_LINE,
            Modifier.padding(top = AppSpacing.md),
            color = AppColors.textSecondary,
            fontSize = AppType.caption,
            fontWeight = AppWeight.regular,
            letterSpacing = 0.4.sp,
            lineHeight = AppLine.caption,
        )
    }
}

@Composable
private fun HomeGuideCard(
    moodRecordedToday: Boolean,
    onGoRecord: () -> Unit,
    modifier: Modifier = Modifier,
) {
    // Renders nothing once today's mood has been recorded.
    if (moodRecordedToday) return
    // The page padding is applied after the press modifier and before the clip. The card's
    // background and border are drawn inset from the screen edges, while the press area covers the
    // margins too.
    Column(
        modifier
            .fillMaxWidth()
            .xsPressScale(shape = AppShapes.card, onClick = onGoRecord)
            .padding(horizontal = AppSpacing.pageH)
            .clip(AppShapes.card)
            .background(AppColors.bgCard)
            .border(AppSpacing.hairline, AppColors.cardBorder, AppShapes.card)
            .padding(horizontal = AppSpacing.cardPad, vertical = AppSpacing.md),
    ) {
        // Both tapping the card and tapping the hint call onGoRecord.
        EmptyState(
            line = "今天还没记心情，记下第一笔就好",
            actionLabel = "去记一笔",
            onAction = onGoRecord,
            compact = true,
        )
    }
}

@Composable
private fun HomeEntries(
    onOpenHealth: () -> Unit,
    onNewMemory: () -> Unit,
    onAddMember: () -> Unit,
    onRemind: () -> Unit,
    modifier: Modifier = Modifier,
) {
    // Four entries with equal weight share the row width evenly.
    Row(
        modifier.padding(horizontal = AppSpacing.pageH),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        EntryItem("记录生活", icon = XsIcons.life, onClick = onOpenHealth, Modifier.weight(1f))
        EntryItem("存下记忆", icon = XsIcons.memory, onClick = onNewMemory, Modifier.weight(1f))
        EntryItem("建个提醒", icon = XsIcons.remind, onClick = onRemind, Modifier.weight(1f))
        EntryItem("添加家人", icon = XsIcons.family, onClick = onAddMember, Modifier.weight(1f))
    }
}

@Composable
private fun EntryItem(
    label: String,
    icon: ImageVector,
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
) {
    // The press scale is applied before the clip, and the icon is tinted with the brand colour.
    // The label is kept to one line so all four entries stay the same height.
    Column(
        modifier
            .xsPressScale(shape = AppShapes.chip, onClick = onClick)
            .clip(AppShapes.chip)
            .padding(vertical = AppSpacing.md),
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        Icon(icon, null, tint = AppColors.brand, modifier = Modifier.size(26.dp))
        Spacer(Modifier.height(AppSpacing.sm))
        Text(label, color = AppColors.textSecondary, fontSize = AppType.caption, fontWeight = AppWeight.medium, letterSpacing = 0.4.sp, maxLines = 1)
    }
}
