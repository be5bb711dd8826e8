/*
 * Picks which top-level screen to show and draws the bottom tab bar. AppNavigation collects
 * privacy, login, biometric and theme state from AppViewModel. Inside LifeLineTheme it checks
 * these gates in a fixed order: consent dialog, then LoginScreen, then LockScreen, then a login
 * preview, and finally the SylaVoRoot shell. Each gate returns early, so only one of them renders
 * per pass. Local remembered flags record which layers are open and drive a system BackHandler
 * that closes them one at a time, while XsBottomBar draws one equal-width cell per Tab entry and
 * reports taps through onSelect.
 */
package com.dorrotix.app.ui.navigation

import androidx.compose.animation.animateColorAsState
import androidx.compose.animation.core.tween
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.size
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.DrawerValue
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.rememberDrawerState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.runtime.collectAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import com.dorrotix.app.ui.openPolicyPage
import com.dorrotix.app.ui.components.XsIcons
import com.dorrotix.app.ui.screens.ChatLaunch
import com.dorrotix.app.ui.screens.FamilyAction
import com.dorrotix.app.ui.screens.LoginScreen
import com.dorrotix.app.ui.screens.TreeHoleSection
import com.dorrotix.app.ui.theme.AppColors
import com.dorrotix.app.ui.theme.AppLine
import com.dorrotix.app.ui.theme.AppMotion
import com.dorrotix.app.ui.theme.AppSpacing
import com.dorrotix.app.ui.theme.AppType
import com.dorrotix.app.ui.theme.AppleMetrics
import com.dorrotix.app.ui.theme.AppleType
import com.dorrotix.app.ui.theme.LifeLineTheme
import com.dorrotix.app.ui.theme.homeSkin
import com.dorrotix.app.viewmodel.AppViewModel

/** 底部 Tab 图标（首页 / 树洞 / 亲情卡片） */
@Composable
private fun tabIcon(tab: Tab): androidx.compose.ui.graphics.vector.ImageVector = when (tab) {
    // This when has no else branch and covers every Tab entry, so adding a Tab entry without an
    // icon here stops the build.
    Tab.HOME      -> XsIcons.chat
    Tab.TREEHOLE  -> XsIcons.heart
    Tab.FAMILY    -> XsIcons.family
}

/** 底部 Tab 栏：水平 Row 等分。 */
@Composable
fun XsBottomBar(tab: Tab, onSelect: (Tab) -> Unit) {
    // Every colour in the bar comes from this one skin lookup, so the bar follows the active skin.
    val sk = homeSkin()
    // sk.tabBar is painted over sk.card, so card shows through wherever tabBar is translucent.
    // Both backgrounds come before navigationBarsPadding, so the fill reaches under the system
    // navigation bar while the content stays above it.
    Column(
        Modifier
            .fillMaxWidth()
            .background(sk.card)
            .background(sk.tabBar)
            .navigationBarsPadding(),
    ) {
        // 顶部细分隔线
        Box(Modifier.fillMaxWidth().height(AppleMetrics.hairline).background(sk.tabSep))
        // The row has a fixed height; the cells inside fill it and centre their icon and label
        // vertically.
        Row(
            modifier = Modifier.fillMaxWidth().height(AppleMetrics.tabBarHeight),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // Cells are laid out in enum declaration order, which is the same order tabIndex uses
            // to compute its positions.
            Tab.entries.forEach { t ->
                val selected = tab == t
                // 字色随切换平滑过渡
                val col by animateColorAsState(
                    targetValue = if (selected) sk.amber else sk.ink3,
                    animationSpec = tween(
                        160,
                        easing = AppMotion.standardEase,
                    ),
                    label = "tab_tint",
                )
                // A selected tab has an amber icon and an ink label, while unselected tabs use
                // ink3 for both. Both colours fade over 160 ms, so switching tabs cross-fades the
                // old and new cells at the same time.
                val labelColor by animateColorAsState(
                    targetValue = if (selected) sk.ink else sk.ink3,
                    animationSpec = tween(
                        160,
                        easing = AppMotion.standardEase,
                    ),
                    label = "tab_label",
                )
                // Each cell remembers its own interaction source, and indication is null, so taps
                // show no ripple or highlight.
                val interaction = remember { androidx.compose.foundation.interaction.MutableInteractionSource() }
                // weight(1f) splits the width equally among all entries, and the cell's full
                // height is the tap target. Tapping the tab that is already selected still calls
                // onSelect.
                Column(
                    Modifier
                        .weight(1f)
                        .fillMaxHeight()
                        .clickable(interactionSource = interaction, indication = null) { onSelect(t) },
                    horizontalAlignment = Alignment.CenterHorizontally,
                    verticalArrangement = Arrangement.Center,
                ) {
                    // The tab label doubles as the icon's content description, so screen readers
                    // announce it even though the Text below shows it as well.
                    Icon(
                        tabIcon(t), t.label,
                        modifier = Modifier.size(AppleMetrics.tabIcon),
                        tint = col
                    )
                    Spacer(Modifier.height(AppSpacing.xs))
                    // The label is limited to one line so long labels cannot grow the fixed-height
                    // bar.
                    Text(t.label, style = AppleType.tabStyle, color = labelColor, maxLines = 1)
                }
            }
        }
    }
}

/** 根据 tab.key 查找下标；命中时返回匹配的 Tab 下标，未命中返回 -1（不默认跳首页） */
fun tabIndex(key: Any?): Int = Tab.entries.indexOfFirst { "tab_${it.name}" == key }

/** 顶层路由：隐私弹窗 → 登录 → 锁屏 → 主界面 */
@Composable
fun AppNavigation(viewModel: AppViewModel, onAuthenticate: () -> Unit = {}) {
    // These flags use plain remember, so they reset to their initial values whenever this
    // composable leaves and re-enters composition, including on configuration change.
    var currentTab          by remember { mutableStateOf(Tab.HOME) }
    var isElderMode         by remember { mutableStateOf(false) }
    var showSettings        by remember { mutableStateOf(false) }
    var showMedicineBox     by remember { mutableStateOf(false) }
    // Unlike the other overlay flags, this one starts as true.
    var showSylaVo          by remember { mutableStateOf(true) }
    var showLoginPreview    by remember { mutableStateOf(false) }
    var showAiNarrative     by remember { mutableStateOf(false) }
    var showTaskCenter      by remember { mutableStateOf(false) }
    var showDevices         by remember { mutableStateOf(false) }
    var showProfile         by remember { mutableStateOf(false) }
    var showArchive         by remember { mutableStateOf(false) }
    var treeHoleRequest     by remember { mutableStateOf<TreeHoleSection?>(null) }  // 一键直达树洞某区
    var treeHoleAutoRecord  by remember { mutableStateOf(false) }
    var showLogoutDialog    by remember { mutableStateOf(false) }
    var showAlbum           by remember { mutableStateOf(false) }   // 家庭相册
    var showVotes           by remember { mutableStateOf(false) }   // 家庭投票
    var familyRequest       by remember { mutableStateOf<FamilyAction?>(null) }     // 一键直达家庭子流程

    val drawerState          = rememberDrawerState(DrawerValue.Closed)
    val scope                = rememberCoroutineScope()
    // This is the only local flag kept with rememberSaveable, so it survives recreation while the
    // neighbouring flags reset.
    var enterGreetingDone    by rememberSaveable { mutableStateOf(false) }
    var chatRequest          by remember { mutableStateOf<ChatLaunch?>(null) }
    // Each collectAsState triggers recomposition when its flow emits, and the gates below
    // re-evaluate against the new values.
    val isDarkMode         by viewModel.isDarkMode.collectAsState()
    val isUnlocked         by viewModel.isUnlocked.collectAsState()
    val biometricEnabled   by viewModel.biometricEnabled.collectAsState()
    val privacyAgreed      by viewModel.privacyAgreed.collectAsState()
    val loggedIn           by viewModel.loggedIn.collectAsState()
    val userPhone          by viewModel.userPhone.collectAsState()
    val userName           by viewModel.userName.collectAsState()
    val userAvatar         by viewModel.userAvatar.collectAsState()

    // The context serves both the startup effect and the consent dialog's exit action, which
    // closes the Activity.
    val ctx = androidx.compose.ui.platform.LocalContext.current
    // 启动时绑定"语音播报设置"等用户偏好并初始化小顺 TTS
    androidx.compose.runtime.LaunchedEffect(Unit) {
        // With Unit as its key, this effect runs once when AppNavigation enters composition. Voice
        // settings are bound before TTS is initialised.
        com.dorrotix.app.data.VoiceSettings.bind(ctx)
        com.dorrotix.app.ui.components.XiaoshunTts.ensureInit(ctx)
    }

    // 系统级返回：由"当前已打开的层级"驱动
    androidx.activity.compose.BackHandler(
        enabled = showMedicineBox || showSettings || showAiNarrative || showAlbum || showVotes ||
            showTaskCenter || showDevices || showArchive || showProfile || isElderMode,
    ) {
        // when takes only the first true branch, so each back press closes one layer, in the
        // listed precedence. Elder mode is checked last and is exited only after every overlay
        // above it is closed. When all flags are false the handler is disabled, and back falls
        // through to the default behaviour.
        when {
            showMedicineBox -> showMedicineBox = false
            showMedicineBox -> showMedicineBox = false
            showSettings    -> showSettings = false
            showAiNarrative -> showAiNarrative = false
            showAlbum       -> showAlbum = false
            showVotes       -> showVotes = false
            showTaskCenter -> showTaskCenter = false
            showDevices     -> showDevices = false
            showArchive -> showArchive = false
            showProfile     -> showProfile = false
            isElderMode     -> isElderMode = false   // 返回即退出老年模式
        }
    }

    LifeLineTheme(darkTheme = isDarkMode) {
        homeSkin()

        // 首次进入：隐私合规弹窗，未同意前不进入业务界面
        if (!privacyAgreed) {
            // Agreeing calls setPrivacyAgreed on the view model. When privacyAgreed then emits true,
            // the next pass gets past this gate. Exit finishes the host only when the context is
            // an Activity; otherwise it does nothing.
            PrivacyConsentDialog(
                onAgree = { viewModel.setPrivacyAgreed() },
                onExit  = { (ctx as? android.app.Activity)?.finish() },
            )
            // The labelled return ends the theme's content lambda for this pass, so none of the
            // gates or screens below compose.
            return@LifeLineTheme
        }

        // 未登录：登录门禁
        if (!loggedIn) {
            // The login gate is only reached after consent, and it lifts once the loggedIn flow
            // emits true.
            LoginScreen(viewModel = viewModel)
            return@LifeLineTheme
        }
        // 已开启生物识别且未解锁：锁屏
        if (biometricEnabled && !isUnlocked) {
            // The lock screen applies only when biometrics are enabled and stays until isUnlocked
            // emits true. Its retry button just forwards to onAuthenticate, which defaults to a
            // no-op.
            LockScreen(onRetry = onAuthenticate)
            return@LifeLineTheme
        }
        // 登录预览：覆盖登录页，登录后自动收起
        if (showLoginPreview) {
            // This BackHandler is composed after the outer one, so it takes priority while the
            // preview is shown, and back clears the preview instead of closing an overlay.
            androidx.activity.compose.BackHandler(enabled = true) { showLoginPreview = false }
            LoginScreen(viewModel = viewModel)
            // The effect is keyed on loggedIn and clears the preview flag whenever it runs with
            // loggedIn true. Since this branch is only reached after the login gate, that happens
            // on its first run.
            LaunchedEffect(loggedIn) { if (loggedIn) showLoginPreview = false }
            return@LifeLineTheme
        }
        val audience  = userPhone
        // onOpenSettings and onOpenProfile read viewModel.loggedIn.value when they are invoked
        // rather than the value collected in this composition. The preview flag can only be set
        // from a state where the user is logged out.
        com.dorrotix.app.ui.screens.sylavo.SylaVoRoot(
                onOpenElderMode     = {},
                onOpenMedicineBox   = {},
                viewModel           = viewModel,
                userPhone           = audience,
                onHide              = { showLoginPreview = false },
                onOpenSettings      = { if (!viewModel.loggedIn.value) showLoginPreview = true },
                onOpenProfile       = { if (!viewModel.loggedIn.value) showLoginPreview = true },
            )
    }
}

// 打开协议 / 政策页面
fun openPolicyUrl(ctx: android.content.Context, url: String) { ctx.openPolicyPage(url) }

/**
 * A modal consent prompt. onDismissRequest is empty, so outside taps and back do nothing, and the
 * user must press Agree or Exit.
 */
@Composable
private fun PrivacyConsentDialog(onAgree: () -> Unit, onExit: () -> Unit) {
    // The context is captured here so the policy links can open pages from their click handlers.
    val ctx = androidx.compose.ui.platform.LocalContext.current
    AlertDialog(
        onDismissRequest = { },  // 不可点外部关闭，必须做出选择
        confirmButton = {
            Button(
                onClick = onAgree,
                colors  = ButtonDefaults.buttonColors(containerColor = AppColors.brandFillSoft, contentColor = AppColors.onBrandFill),
            ) { Text("同意") }
        },
        dismissButton = { TextButton(onClick = onExit) { Text("退出") } },
        title = { Text("用户协议与隐私政策") },
        text  = {
            // 条款链接：点按打开对应政策页
            Column(horizontalAlignment = Alignment.Start, verticalArrangement = Arrangement.Top) {
                Text(
                    "欢迎使用小顺生命时间轴。在开始之前，请阅读并同意以下条款：",
                    fontSize   = AppType.body,
                    lineHeight = AppLine.body,
                )
                Spacer(Modifier.height(AppSpacing.md))
                // All bullet lines are joined with newlines into a single Text, so they wrap and
                // space as one paragraph.
                Text(
                    "· 您的记录（时间轴、打卡、生活点滴）保存在本机，不上传；\n" +
                    "· 本版本不含生成式 AI：不向任何模型服务商发送文本；\n" +
                    "· 应用不含广告，可随时在设置中开启生物识别锁保护数据；\n" +
                    "· 应用默认可截屏；如需更强的隐私保护，可在「设置 → 隐私与协议」中关闭截屏。",
                    color      = com.dorrotix.app.ui.theme.AppColors.textSecondary,
                    fontSize   = AppType.sub,
                    lineHeight = AppLine.sub,
                )
                Spacer(Modifier.height(AppSpacing.sm))
                // Each title is clickable text that passes its page address to openPolicyUrl,
                // which delegates to the context's openPolicyPage extension.
                Text("《用户协议》",
                    color = com.dorrotix.app.ui.theme.AppColors.brandGold, fontSize = AppType.body, fontWeight = androidx.compose.ui.text.font.FontWeight.W400,
                    modifier = Modifier.clickable { openPolicyUrl(ctx, "https://policy.example/agreement") })
                Text("《隐私政策》",
                    color = com.dorrotix.app.ui.theme.AppColors.brandGold, fontSize = AppType.body, fontWeight = androidx.compose.ui.text.font.FontWeight.W400,
                    modifier = Modifier.clickable { openPolicyUrl(ctx, "https://policy.example/privacy") })
            }
        },
    )
}

// 生物识别锁屏：阻塞业务界面，验证通过才进入
@Composable
private fun LockScreen(onRetry: () -> Unit) {
    // The box fills the screen with the theme's background, so nothing behind the lock screen
    // shows through.
    Box(Modifier.fillMaxSize().background(MaterialTheme.colorScheme.background), contentAlignment = Alignment.Center) {
        // spacedBy already separates the children, and the extra sm spacer after the title makes
        // that gap larger than the rest.
        Column(verticalArrangement = Arrangement.spacedBy(AppSpacing.lg), horizontalAlignment = Alignment.CenterHorizontally) {
            Text("小顺生命时间轴", color = MaterialTheme.colorScheme.onBackground, fontSize = AppType.title, fontWeight = FontWeight.W700)
            Spacer(Modifier.height(AppSpacing.sm))
            Text("请验证指纹或面部识别", color = com.dorrotix.app.ui.theme.AppColors.textSecondary, fontSize = AppType.body)
            // The button only calls onRetry and changes no lock state itself, so the screen stays
            // until the unlock state flips.
            Button(onClick = onRetry, shape = MaterialTheme.shapes.medium,
                colors = ButtonDefaults.buttonColors(containerColor = AppColors.brandFillSoft, contentColor = AppColors.onBrandFill)) { Text("重新验证") }
        }
    }
}
