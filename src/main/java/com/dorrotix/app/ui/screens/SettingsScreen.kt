/*
 * Renders the settings page as one scrolling column of cards plus two modal dialogs. Most values
 * come from AppViewModel flows and from the VoiceSettings, ScreenCaptureSettings and
 * ApiRegionManager stores, and each switch or row writes straight back to the store it reads. The
 * birth-year and password dialogs are driven by local boolean flags declared at the top of the
 * composable and are drawn after the main column. Health-metric export and import go through
 * system document pickers: the viewModel builds or consumes a JSON string, file I/O runs on
 * Dispatchers.IO, and the result is reported with a Toast.
 */
package com.dorrotix.app.ui.screens

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.widget.Toast
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.biometric.BiometricManager
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.LocalTextStyle
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Switch
import androidx.compose.material3.SwitchDefaults
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.input.PasswordVisualTransformation
import androidx.compose.ui.unit.dp
import com.dorrotix.app.data.ScreenCaptureSettings
import com.dorrotix.app.data.VoiceSettings
import com.dorrotix.app.data.net.ApiEndpoints
import com.dorrotix.app.data.net.ApiRegion
import com.dorrotix.app.data.net.ApiRegionManager
import com.dorrotix.app.ui.components.ChevronRight
import com.dorrotix.app.ui.components.XsIcons
import com.dorrotix.app.ui.theme.AppColors
import com.dorrotix.app.ui.theme.AppShadows
import com.dorrotix.app.ui.theme.AppShapes
import com.dorrotix.app.ui.theme.AppSpacing
import com.dorrotix.app.ui.theme.AppType
import com.dorrotix.app.viewmodel.AppViewModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import androidx.compose.foundation.layout.width
import androidx.compose.runtime.MutableState
import androidx.compose.ui.graphics.vector.ImageVector
import com.dorrotix.app.ui.openPolicyPage

/**
 * onBack is the only exit this screen triggers itself; everything else either changes a setting in
 * place or hands off to a picker, browser or mail activity.
 */
@Composable
fun SettingsScreen(viewModel: AppViewModel, onBack: () -> Unit) {
    val scroll = rememberScrollState()
    // Each collectAsState subscribes to a viewModel flow so the screen recomposes when that value
    // changes; these delegates are read-only here, and every change goes back through a viewModel
    // method instead.
    val isDark by viewModel.isDarkMode.collectAsState()
    val biometric by viewModel.biometricEnabled.collectAsState()
    val avgSteps by viewModel.avgSteps.collectAsState()
    val avgSleep by viewModel.avgSleep.collectAsState()
    val avgHr by viewModel.avgHeartRate.collectAsState()
    val birthYear by viewModel.birthYear.collectAsState()
    // 语音偏好（VoiceSettings 全局状态）
    val voiceReplyOn by VoiceSettings.voiceReplyEnabled.collectAsState()
    val autoSendOn by VoiceSettings.autoSendAfterVoice.collectAsState()
    // The same context is used for toasts, the content resolver, the clipboard, activity launches
    // and the region and screen-capture stores.
    val ctx = LocalContext.current
    // isAllowed is read only on first composition because remember has no key; afterwards the
    // local copy and the store are updated together by the switch, so the value is never reread.
    var screenshotAllowed by remember { mutableStateOf(ScreenCaptureSettings.isAllowed(ctx)) }
    var showBirthYearDialog by remember { mutableStateOf(false) }
    // Only ever incremented; its value matters only as the remember key of the region row further
    // down.
    var regionTick by remember { mutableStateOf(0) }  // 服务区域变更后刷新「当前值」显示
    // Coroutines launched from this scope are cancelled when the screen leaves composition, so an
    // export, import or password save still running at that point is abandoned.
    val scope = rememberCoroutineScope()
    // 修改密码弹窗状态
    var showPwdDialog by remember { mutableStateOf(false) }
    // Both password fields are cleared each time the change-password row opens the dialog, so text
    // from an earlier attempt never carries over.
    var newPwd by remember { mutableStateOf("") }
    var newPwd2 by remember { mutableStateOf("") }
    // True while setPassword is running; it disables the confirm button and swaps its label so a
    // second tap cannot start a second save.
    var savingPwd by remember { mutableStateOf(false) }

    // ===== 导出 / 导入 生理指标 =====
    val exportHealthLauncher = rememberLauncherForActivityResult(
        ActivityResultContracts.CreateDocument("application/json")
    ) { uri: Uri? ->
        if (uri != null) {
            // A null uri means the user cancelled the picker, so nothing is built or written; the
            // two ignored callback values are not needed to write the file.
            viewModel.buildHealthBackup { _, json, _ ->
                scope.launch {
                    // ok is true only when openOutputStream returned a stream and the write
                    // finished; a null stream makes the use-expression null so the comparison
                    // gives false, and any exception is turned into false by runCatching.
                    val ok = withContext(Dispatchers.IO) {
                        runCatching {
                            ctx.contentResolver.openOutputStream(uri)?.use {
                                it.write(json.toByteArray(Charsets.UTF_8))
                            } != null
                        }.getOrDefault(false)
                    }
                    // When withContext returns, execution is back in the composition scope, which
                    // is where the Toast is shown.
                    Toast.makeText(ctx, if (ok) "已导出" else "导出失败", Toast.LENGTH_SHORT).show()
                }
            }
        }
    }
    // OpenDocument takes an array of MIME types (see the launch call below) and hands back null on
    // cancel, which is ignored just like in export.
    val importHealthLauncher = rememberLauncherForActivityResult(
        ActivityResultContracts.OpenDocument()
    ) { uri: Uri? ->
        if (uri != null) {
            scope.launch {
                try {
                    val text = withContext(Dispatchers.IO) {
                        // A null input stream becomes an empty string, and that string is still
                        // passed to importHealthBackup; how empty text is handled is decided
                        // there.
                        ctx.contentResolver.openInputStream(uri)?.use { it.bufferedReader(Charsets.UTF_8).readText() } ?: ""
                    }
                    // The callback reports whether the import worked and a message that counts
                    // the records read in.
                    viewModel.importHealthBackup(text) { _, msg ->
                        Toast.makeText(ctx, msg, Toast.LENGTH_LONG).show()
                    }
                } catch (e: Exception) {
                    // Catches read failures from the IO block and anything importHealthBackup
                    // throws synchronously; only a generic failure toast is shown, never the
                    // exception text.
                    Toast.makeText(ctx, "导入失败", Toast.LENGTH_SHORT).show()
                }
            }
        }
    }

    // Padding comes after verticalScroll, so the horizontal margin is part of the scrolling
    // content rather than a frame around it.
    Column(
        modifier = Modifier
            .fillMaxSize()
            .verticalScroll(scroll)
            .padding(horizontal = AppSpacing.xl),
    ) {
        // This spacer takes the height of the status-bar inset, so the title row starts below the
        // system bar.
        Spacer(modifier = Modifier.statusBarsPadding())
        Spacer(modifier = Modifier.height(AppSpacing.sm))

        // 顶部返回键 + 标题
        Row(verticalAlignment = Alignment.CenterVertically, horizontalArrangement = Arrangement.spacedBy(AppSpacing.xs)) {
            // Zero content padding keeps the back label flush with the column's left margin.
            TextButton(onClick = onBack, contentPadding = PaddingValues(0.dp)) {
                Text("返回", color = AppColors.textSecondary)
            }
            // Equal-weight spacers on both sides of the title split the leftover width evenly,
            // which centres the title between the back button and the fixed-size box at the end of
            // the row.
            Spacer(modifier = Modifier.weight(1f))
            Text(
                text = "设置",
                fontSize = AppType.title,
                fontWeight = FontWeight.W700,
                color = AppColors.textPrimary
            )
            Spacer(modifier = Modifier.weight(1f))
            // 占位，和标题居中
            Box(modifier = Modifier.size(AppSpacing.huge))
        }
        Spacer(modifier = Modifier.height(AppSpacing.xxxl))

        // ===== 账号 / 出生年份 =====
        Card(
            shape = AppShapes.card,
            colors = CardDefaults.cardColors(containerColor = MaterialTheme.colorScheme.surface),
            elevation = CardDefaults.cardElevation(defaultElevation = AppShadows.l1)
        ) {
            // The account card holds the identity header, the birth-year row and the
            // change-password row, separated by thin dividers.
            Column(modifier = Modifier.padding(AppSpacing.cardPad)) {
                Row(verticalAlignment = Alignment.CenterVertically, horizontalArrangement = Arrangement.spacedBy(AppSpacing.lg)) {
                    // 头像：已登录显示手机号后两位
                    Box(
                        modifier = Modifier
                            .size(48.dp)
                            .clip(CircleShape)
                            .background(AppColors.brandGoldLight),
                        contentAlignment = Alignment.Center
                    ) {
                        // loggedIn and userPhone are read through .value here instead of being
                        // collected. When logged in with a non-empty phone, the avatar shows its
                        // last two characters, so a value ending in 78 shows "78"; otherwise it
                        // shows a fixed character.
                        Text(
                            text = if (viewModel.loggedIn.value && viewModel.userPhone.value.isNotEmpty())
                                viewModel.userPhone.value.takeLast(2)
                            else
                                "家",
                            fontSize = AppType.section,
                            fontWeight = FontWeight.W600,
                            color = AppColors.brandGold
                        )
                    }
                    Column {
                        Text(
                            text = if (viewModel.loggedIn.value) "我的账号" else "我的",
                            fontSize = AppType.cardTitle,
                            fontWeight = FontWeight.W700,
                            color = AppColors.textPrimary
                        )
                        // The phone is masked as its first three characters, four asterisks and
                        // its last four; an 11-digit value 13812345678 shows 138****5678. For
                        // values shorter than seven characters the head and tail overlap, so 12345
                        // shows 123****2345.
                        Text(
                            text = if (viewModel.loggedIn.value && viewModel.userPhone.value.isNotEmpty())
                                "账号 ${viewModel.userPhone.value.take(3)}****${viewModel.userPhone.value.takeLast(4)} · 个人数据仅存本机"
                            else
                                "未登录 · 个人数据仅存本机",
                            fontSize = AppType.sub,
                            color = AppColors.textSecondary
                        )
                    }
                }
                // The spacer and divider separate the identity header from the tappable rows below
                // it.
                Spacer(modifier = Modifier.height(AppSpacing.md))
                HorizontalDivider(color = AppColors.divider, thickness = 0.5f.dp)
                // 出生年份（点此设置，用于生命进度）
                Row(
                    modifier = Modifier
                        .fillMaxWidth()
                        .clickable { showBirthYearDialog = true }
                        .padding(vertical = AppSpacing.md),
                    horizontalArrangement = Arrangement.SpaceBetween,
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    // The whole row, including padding, is the tap target that sets
                    // showBirthYearDialog; the icon and label sit on the left and the current
                    // value sits on the right.
                    Row(verticalAlignment = Alignment.CenterVertically, horizontalArrangement = Arrangement.spacedBy(AppSpacing.sm)) {
                        Icon(XsIcons.cake, contentDescription = null, modifier = Modifier.size(AppSpacing.xl), tint = AppColors.catPhotoSolid)
                        Text("出生年份", fontSize = AppType.body, fontWeight = FontWeight.W400, color = AppColors.textPrimary)
                    }
                    Row(verticalAlignment = Alignment.CenterVertically) {
                        // Any value outside 1900..2100 is shown as unset, in the tertiary colour.
                        // This is the same range the dialog enforces, so a saved year always shows
                        // as set.
                        Text(
                            text = if (birthYear in 1900..2100) "$birthYear 年" else "未设置",
                            fontSize = AppType.body,
                            color = if (birthYear in 1900..2100) AppColors.textPrimary else AppColors.textTertiary
                        )
                        // The chevron only signals that the row opens something; the click is
                        // handled by the enclosing row.
                        ChevronRight(AppColors.textTertiary, AppSpacing.cardPad)
                    }
                }
                Spacer(modifier = Modifier.height(AppSpacing.md))
                HorizontalDivider(color = AppColors.divider, thickness = 0.5f.dp)
                // Logged-out users only get a toast; the dialog opens only after login, with both
                // inputs emptied first.
                ClickableRow("修改密码", "设置或修改登录密码", XsIcons.key, AppColors.catDailySolid) {
                    if (!viewModel.loggedIn.value) {
                        Toast.makeText(ctx, "请先登录", Toast.LENGTH_SHORT).show()
                    } else {
                        newPwd = ""
                        newPwd2 = ""
                        showPwdDialog = true
                    }
                }
            }
        }

        Spacer(modifier = Modifier.height(AppSpacing.xxxl))

        // ===== 健康均值（近 7 天） =====
        SetSectionTitle(XsIcons.trend, AppColors.catHealthSolid, "近 7 天平均")
        Spacer(modifier = Modifier.height(AppSpacing.sm))
        Card(
            shape = AppShapes.chip,
            colors = CardDefaults.cardColors(containerColor = MaterialTheme.colorScheme.surface),
            elevation = CardDefaults.cardElevation(defaultElevation = AppShadows.l1)
        ) {
            Row(
                modifier = Modifier.fillMaxWidth().padding(AppSpacing.lg),
                horizontalArrangement = Arrangement.SpaceEvenly,
                verticalAlignment = Alignment.Top
            ) {
                // toInt truncates rather than rounds, so an average of 8423.9 steps shows 8423 and
                // 71.8 bpm shows 71.
                StatBox(XsIcons.trend, avgSteps.toInt().toString(), "步/天")
                StatBox(XsIcons.life, avgHr.toInt().toString(), "bpm")
                // %.1f rounds to one decimal, so 7.46 hours shows 7.5. String.format uses the
                // default locale, so the decimal separator follows the device language.
                StatBox(XsIcons.notify, String.format("%.1f", avgSleep), "小时")
            }
        }

        Spacer(modifier = Modifier.height(AppSpacing.xxxl))

        // ===== 偏好设置 =====
        SetSectionTitle(XsIcons.settings, AppColors.catDailySolid, "偏好设置")
        Spacer(modifier = Modifier.height(AppSpacing.sm))
        Card(
            shape = AppShapes.chip,
            colors = CardDefaults.cardColors(containerColor = MaterialTheme.colorScheme.surface),
            elevation = CardDefaults.cardElevation(defaultElevation = AppShadows.l1)
        ) {
            Column(
                modifier = Modifier.padding(horizontal = AppSpacing.xs, vertical = AppSpacing.sm)
            ) {
                // The switch shows isDark from the flow, so it only moves once toggleDarkMode
                // updates that flow.
                SettingRow("深色模式", "跟随系统配色切换", XsIcons.moon) {
                    Switch(
                        checked = isDark,
                        onCheckedChange = { viewModel.toggleDarkMode() },
                        colors = SwitchDefaults.colors(checkedThumbColor = Color.White, checkedTrackColor = AppColors.brandGold)
                    )
                }
                HorizontalDivider(Modifier.padding(horizontal = AppSpacing.lg), color = AppColors.divider, thickness = 0.5f.dp)
                // The switch reflects the biometric flow, so when the check below rejects
                // enabling, the switch simply stays off.
                SettingRow("生物识别锁", "开启后每次进入需验证指纹", XsIcons.privacy) {
                    Switch(
                        checked = biometric,
                        onCheckedChange = {
                            if (it && BiometricManager.from(ctx).canAuthenticate(BiometricManager.Authenticators.BIOMETRIC_WEAK) != BiometricManager.BIOMETRIC_SUCCESS) {
                                Toast.makeText(ctx, "设备不支持指纹", Toast.LENGTH_SHORT).show()
                            } else viewModel.toggleBiometric()
                        },
                        colors = SwitchDefaults.colors(checkedThumbColor = Color.White, checkedTrackColor = AppColors.brandGold)
                    )
                }
                HorizontalDivider(Modifier.padding(horizontal = AppSpacing.lg), color = AppColors.divider, thickness = 0.5f.dp)
                // 截屏开关：状态保存在 ScreenCaptureSettings
                SettingRow(
                    "允许截屏",
                    "默认可截图（方便核验与反馈问题）；关闭后将禁止截屏/录屏，保护家事与个人隐私",
                    XsIcons.screenshot
                ) {
                    // Local state is set before the store so the switch flips immediately; both
                    // must be written, because the local copy is never reread from
                    // ScreenCaptureSettings.
                    Switch(
                        checked = screenshotAllowed,
                        onCheckedChange = {
                            screenshotAllowed = it
                            ScreenCaptureSettings.setAllowed(ctx, it)
                        },
                        colors = SwitchDefaults.colors(checkedThumbColor = Color.White, checkedTrackColor = AppColors.brandGold)
                    )
                }
                HorizontalDivider(Modifier.padding(horizontal = AppSpacing.lg), color = AppColors.divider, thickness = 0.5f.dp)
            }
        }

        Spacer(modifier = Modifier.height(AppSpacing.xxxl))

        // ===== 语音设置 =====
        SetSectionTitle(XsIcons.volume, AppColors.catPhotoSolid, "语音")
        Spacer(modifier = Modifier.height(AppSpacing.sm))
        Card(
            shape = AppShapes.chip,
            colors = CardDefaults.cardColors(containerColor = MaterialTheme.colorScheme.surface),
            elevation = CardDefaults.cardElevation(defaultElevation = AppShadows.l1)
        ) {
            Column(modifier = Modifier.padding(horizontal = AppSpacing.xs, vertical = AppSpacing.sm)) {
                // Both voice switches take their checked state from VoiceSettings flows and write
                // only to VoiceSettings, so any other screen collecting the same flows sees the
                // change at once.
                SettingRow("小顺语音回复", "小顺的回答和入场问候会用语音读出来", XsIcons.volume) {
                    Switch(
                        checked = voiceReplyOn,
                        onCheckedChange = { VoiceSettings.setVoiceReplyEnabled(it) },
                        colors = SwitchDefaults.colors(checkedThumbColor = Color.White, checkedTrackColor = AppColors.brandGold)
                    )
                }
                // The same thin, inset divider pattern separates rows in every preference card.
                HorizontalDivider(Modifier.padding(horizontal = AppSpacing.lg), color = AppColors.divider, thickness = 0.5f.dp)
                SettingRow("语音识别后自动发送", "说完自动发给我，不用再点发送", XsIcons.mic) {
                    Switch(
                        checked = autoSendOn,
                        onCheckedChange = { VoiceSettings.setAutoSendAfterVoice(it) },
                        colors = SwitchDefaults.colors(checkedThumbColor = Color.White, checkedTrackColor = AppColors.brandGold)
                    )
                }
                HorizontalDivider(Modifier.padding(horizontal = AppSpacing.lg), color = AppColors.divider, thickness = 0.5f.dp)
            }
        }

        Spacer(modifier = Modifier.height(AppSpacing.xxxl))

        // ===== 生理指标（导出 / 导入） =====
        Spacer(modifier = Modifier.height(AppSpacing.xxxl))
        SetSectionTitle(XsIcons.health, AppColors.catHealthSolid, "生理指标")
        Spacer(modifier = Modifier.height(AppSpacing.sm))
        Card(
            shape = AppShapes.chip,
            colors = CardDefaults.cardColors(containerColor = MaterialTheme.colorScheme.surface),
            elevation = CardDefaults.cardElevation(defaultElevation = AppShadows.l1)
        ) {
            Column(modifier = Modifier.padding(horizontal = AppSpacing.xs, vertical = AppSpacing.sm)) {
                // 导出到用户选择的文件
                ClickableRow("导出生理指标", "存成一个 JSON 文件（可自行备份到网盘/电脑）", XsIcons.download, AppColors.catHealthSolid) {
                    // The string is only the suggested file name in the system create dialog; the
                    // user may rename the file or pick another folder, and the chosen uri arrives
                    // in exportHealthLauncher's callback.
                    exportHealthLauncher.launch("health_backup.json")
                }
                HorizontalDivider(Modifier.padding(horizontal = AppSpacing.lg), color = AppColors.divider, thickness = 0.5.dp)
                // 从备份文件恢复
                ClickableRow("导入生理指标", "从备份文件恢复；同一天的记录会被覆盖", XsIcons.save, AppColors.catHealthSolid) {
                    // The picker is filtered to the JSON MIME type, the same type that export
                    // writes.
                    importHealthLauncher.launch(arrayOf("application/json"))
                }
                // The footnote describes moving data between phones as export on the old device,
                // then import on the new one.
                Text(
                    text = "生理指标只保存在本机，不上传服务器。换手机时先导出，再在新手机上导入即可。",
                    fontSize = AppType.sub,
                    color = AppColors.textTertiary,
                    modifier = Modifier.padding(horizontal = AppSpacing.lg, vertical = AppSpacing.sm)
                )
            }
        }

        Spacer(modifier = Modifier.height(AppSpacing.xxxl))

        // ===== 关于 =====
        SetSectionTitle(XsIcons.info, AppColors.catAnniversarySolid, "关于")
        Spacer(modifier = Modifier.height(AppSpacing.sm))
        Card(
            shape = AppShapes.chip,
            colors = CardDefaults.cardColors(containerColor = MaterialTheme.colorScheme.surface),
            elevation = CardDefaults.cardElevation(defaultElevation = AppShadows.l1)
        ) {
            // The about card is static text; only its last line reacts to taps.
            Column(modifier = Modifier.padding(AppSpacing.lg)) {
                Text(
                    "小顺生命时间轴",
                    fontSize = AppType.cardTitle,
                    fontWeight = FontWeight.W700,
                    color = AppColors.textPrimary
                )
                Spacer(modifier = Modifier.height(2.dp))
                Text(
                    "示例公司",
                    fontSize = AppType.sub,
                    fontWeight = FontWeight.W600,
                    color = AppColors.textSecondary
                )
                Spacer(modifier = Modifier.height(2.dp))
                Text(
                    "版本 2.1.210 · 2026-12-03 · 原生 Android",
                    fontSize = AppType.caption,
                    color = AppColors.textTertiary
                )
                Spacer(modifier = Modifier.height(AppSpacing.sm))
                Text(
                    "用科技连接家人，让关爱不再有距离。",
                    fontSize = AppType.body,
                    color = AppColors.textSecondary
                )
                Spacer(modifier = Modifier.height(AppSpacing.sm))
                Text(
                    "ICP备00000000号-1 · contact@mail.example",
                    fontSize = AppType.caption,
                    color = AppColors.textTertiary,
                    modifier = Modifier.clickable {
                        // 点击复制联系邮箱
                        val clipboard = ctx.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
                        // The clip label "email" is what the system shows as the clip's
                        // description; the toast confirms the copy because the clipboard gives no
                        // other feedback here.
                        clipboard.setPrimaryClip(ClipData.newPlainText("email", "contact@mail.example"))
                        Toast.makeText(ctx, "邮箱已复制", Toast.LENGTH_SHORT).show()
                    }
                )
            }
        }

        Spacer(modifier = Modifier.height(AppSpacing.md))

        // ===== 法律与反馈（隐私政策 / 用户协议 / 举报反馈 / 服务区域） =====
        Card(
            shape = AppShapes.chip,
            colors = CardDefaults.cardColors(containerColor = MaterialTheme.colorScheme.surface),
            elevation = CardDefaults.cardElevation(defaultElevation = AppShadows.l1)
        ) {
            Column(modifier = Modifier.padding(horizontal = AppSpacing.xs, vertical = AppSpacing.sm)) {
                ClickableRow(
                    "隐私政策",
                    "查看完整隐私政策",
                    XsIcons.privacy,
                    AppColors.catHealthSolid
                ) {
                    // runCatching swallows the failure thrown when no installed app can open the
                    // link, so the tap then does nothing at all.
                    runCatching { ctx.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("https://lifeline.example/privacy"))) }
                }
                // Each legal and feedback row follows the same pattern of an intent wrapped in
                // runCatching, followed by a divider.
                HorizontalDivider(Modifier.padding(horizontal = AppSpacing.lg), color = AppColors.divider, thickness = 0.5f.dp)
                ClickableRow(
                    "用户协议",
                    "查看用户协议",
                    XsIcons.profile,
                    AppColors.catAnniversarySolid
                ) {
                    runCatching { ctx.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("https://lifeline.example/terms"))) }
                }
                HorizontalDivider(Modifier.padding(horizontal = AppSpacing.lg), color = AppColors.divider, thickness = 0.5f.dp)
                ClickableRow(
                    "举报与反馈",
                    "投诉、举报违规内容，反馈小顺的问题与建议",
                    XsIcons.feedback,
                    AppColors.catMemorySolid
                ) {
                    // ACTION_SENDTO with a mailto uri limits the chooser to mail apps; with none
                    // installed the failure is swallowed, just like the web links.
                    runCatching { ctx.startActivity(Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:contact@mail.example"))) }
                }
                HorizontalDivider(Modifier.padding(horizontal = AppSpacing.lg), color = AppColors.divider, thickness = 0.5f.dp)
                // 服务区域：未手动选择时显示自动选中的区域；regionTick 变化时重新读取
                val region = remember(regionTick) { ApiRegionManager.override(ctx) }
                // When no override is stored, the label shows the ISO code of the region
                // ApiEndpoints is currently using, so the user can see what automatic selection
                // picked.
                val regionLabel = when (region) {
                    null -> "自动（当前 ${ApiEndpoints.region.iso}）"
                    ApiRegion.CN -> "手动：大陆 CN"
                    ApiRegion.SG -> "手动：新加坡 SG"
                }
                ClickableRow(
                    "服务区域",
                    regionLabel,
                    XsIcons.info,
                    AppColors.catHealthSolid
                ) {
                    // 自动 → 大陆 → 新加坡 → 自动 依次切换
                    val next = when (region) {
                        // The cycle runs null to CN to SG and back to null, so three taps return
                        // to automatic selection.
                        null -> ApiRegion.CN
                        ApiRegion.CN -> ApiRegion.SG
                        ApiRegion.SG -> null
                    }
                    // The new override is stored first, then regionTick is incremented so the
                    // remember above reads it back; without the increment, both the label and the
                    // next cycle step would keep using the old value.
                    ApiRegionManager.setOverride(ctx, next)
                    regionTick++
                }
            }
        }

        // The extra bottom space lets the last card scroll clear of the screen edge.
        Spacer(modifier = Modifier.height(AppSpacing.huge))
    }

    // 出生年份设置弹窗
    if (showBirthYearDialog) {
        // This remember sits inside the if block, so it is dropped when the dialog closes; each
        // opening starts again from the saved year, or from empty when the year is unset.
        var yearInput by remember { mutableStateOf(if (birthYear in 1900..2100) birthYear.toString() else "") }
        // Tapping outside the dialog or pressing Cancel only hides it; nothing is saved until the
        // confirm button accepts the input.
        AlertDialog(
            onDismissRequest = { showBirthYearDialog = false },
            confirmButton = {
                TextButton(onClick = {
                    val year = yearInput.trim().toIntOrNull()
                    if (year != null && year in 1900..2100) {
                        // Input is trimmed and parsed first, so " 1990 " is saved as 1990, while
                        // "1899" or "19a0" only shows the range toast and the dialog stays open
                        // with the text kept.
                        viewModel.setBirthYear(year)
                        showBirthYearDialog = false
                    } else {
                        Toast.makeText(ctx, "请输入 1900–2100 之间的年份", Toast.LENGTH_SHORT).show()
                    }
                }) {
                    Text("确定")
                }
            },
            dismissButton = {
                TextButton(onClick = { showBirthYearDialog = false }) {
                    Text("取消")
                }
            },
            title = { Text("设置出生年份") },
            text = {
                Column {
                    // The range limit is not repeated here; the toast states it only when the user
                    // confirms a bad value.
                    Text("用于计算首页「生命进度」（参考寿命 80 年）。数据仅存本机。", fontSize = AppType.sub, color = AppColors.textSecondary)
                    Spacer(Modifier.height(AppSpacing.md))
                    // The number keyboard is only a hint; the field still accepts any text, which
                    // is why confirm parses and range-checks the input.
                    OutlinedTextField(
                        value = yearInput,
                        onValueChange = { yearInput = it },
                        textStyle = LocalTextStyle.current.copy(fontSize = AppType.body),
                        label = { Text("出生年份") },
                        keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Number),
                        singleLine = true
                    )
                }
            }
        )
    }

    // 修改密码 弹窗
    if (showPwdDialog) {
        // The confirm button is enabled only when no save is running, the first entry is 6 to 20
        // characters long, and both entries match; "abc123" twice enables it, while "abc12" or a
        // mismatch keeps it disabled.
        AlertDialog(
            onDismissRequest = { showPwdDialog = false },
            confirmButton = {
                val canSave = !savingPwd && newPwd.length in 6..20 && newPwd == newPwd2
                TextButton(enabled = canSave, onClick = {
                    scope.launch {
                        // setPassword suspends inside the launched coroutine and returns an empty
                        // string on success, else the error; savingPwd brackets the call so the label reads as saving
                        // while it runs.
                        savingPwd = true
                        val ok = viewModel.setPassword(newPwd, viewModel.userToken.value).isEmpty()
                        savingPwd = false
                        // Only success closes the dialog; on failure it stays open with both
                        // entries kept so the user can retry.
                        if (ok) {
                            Toast.makeText(ctx, "密码已更新", Toast.LENGTH_SHORT).show()
                            showPwdDialog = false
                        } else {
                            Toast.makeText(ctx, "设置失败，请稍后重试", Toast.LENGTH_SHORT).show()
                        }
                    }
                }) { Text(if (savingPwd) "保存中…" else "确定") }
            },
            dismissButton = { TextButton(onClick = { showPwdDialog = false }) { Text("取消") } },
            title = { Text("修改密码") },
            text = {
                Column {
                    // The note explains that a new password allows login with phone number plus
                    // password.
                    Text("设置新密码后将可直接用手机号 + 密码登录。", fontSize = AppType.sub, color = AppColors.textSecondary)
                    Spacer(Modifier.height(AppSpacing.md))
                    // Both fields are masked and use the password keyboard; only the length check
                    // and the equality check above decide whether confirm is enabled.
                    OutlinedTextField(
                        value = newPwd, onValueChange = { newPwd = it },
                        textStyle = LocalTextStyle.current.copy(fontSize = AppType.body),
                        label = { Text("新密码（6-20 位）") },
                        visualTransformation = PasswordVisualTransformation(),
                        keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Password),
                        singleLine = true
                    )
                    Spacer(Modifier.height(AppSpacing.sm))
                    // The second entry is compared to the first character for character, with no
                    // trimming, so a trailing space in only one entry keeps confirm disabled.
                    OutlinedTextField(
                        value = newPwd2, onValueChange = { newPwd2 = it },
                        textStyle = LocalTextStyle.current.copy(fontSize = AppType.body),
                        label = { Text("再次输入新密码") },
                        visualTransformation = PasswordVisualTransformation(),
                        keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Password),
                        singleLine = true
                    )
                }
            }
        )
    }
}

/*
 * Provides thin read and write helpers over Compose MutableState holders, a helper that opens a
 * web page, and two private layout composables for the settings screen. The getters return the
 * holder's current value and the setters assign a new one. Because these are Compose snapshot
 * states, a write makes composables that read the same holder recompose. StatBox stacks an icon, a
 * value and a unit in a centered column. SettingRow lays out an optional icon, a title and
 * description block, and caller-supplied trailing content across the full width, all styled from
 * the AppColors, AppSpacing and AppType tokens.
 */
// Accessors for the settings screen's remembered state.

fun getFlag9(state: MutableState<Boolean>) = state.value

/**
 * Writing through the holder itself, not a copied value, is what lets every reader of this state
 * see the change.
 */
fun setFlag10(state: MutableState<Boolean>, v: Boolean) { state.value = v }

private fun getFlag12(state: MutableState<Boolean>) = state.value

fun setFlag13(state: MutableState<Boolean>, v: Boolean) { state.value = v }

fun getCount15(state: androidx.compose.runtime.MutableState<Int>) = state.value

fun setCount16(state: androidx.compose.runtime.MutableState<Int>, v: Int) { state.value = v }

private fun getFlag18(state: MutableState<Boolean>) = state.value

fun setFlag19(state: MutableState<Boolean>, v: Boolean) { state.value = v }

fun getText21(state: androidx.compose.runtime.MutableState<String>) = state.value

private fun getText24(state: androidx.compose.runtime.MutableState<String>) = state.value

fun getFlag27(state: MutableState<Boolean>) = state.value

fun setFlag28(state: MutableState<Boolean>, v: Boolean) { state.value = v }

fun getText32(state: androidx.compose.runtime.MutableState<String>) = state.value

/**
 * Passes the same context and url straight to openPolicyPage, so how the URL is handled is decided
 * entirely there.
 */
fun openWeb(context: android.content.Context, url: String) {
    openPolicyPage(context, url)
}

@Composable
private fun StatBox(icon: ImageVector, value: String, unit: String) {
    Column(
        verticalArrangement = Arrangement.spacedBy(AppSpacing.xxs),
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        // A null content description gives the icon no accessibility label of its own.
        Icon(icon, null, Modifier.size(AppSpacing.xxl), tint = AppColors.brand)
        Text(value, color = AppColors.textPrimary, fontSize = AppType.number, fontWeight = FontWeight.W700)
        Text(unit, color = AppColors.textSecondary, fontSize = AppType.sub)
    }
}

@Composable
private fun SettingRow(
    title: String,
    desc: String,
    icon: ImageVector? = null,
    trailing: @Composable () -> Unit,
) {
    Row(
        Modifier.fillMaxWidth().padding(horizontal = AppSpacing.lg, vertical = AppSpacing.md),
        horizontalArrangement = Arrangement.SpaceBetween,
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // With no icon, neither the icon nor its spacer is drawn, so the text starts right at the
        // row's horizontal padding.
        if (icon != null) {
            Icon(icon, null, Modifier.size(AppSpacing.xl), tint = AppColors.brand)
            Spacer(Modifier.width(AppSpacing.md))
        }
        // Weight 1f gives this column only the width left after the icon and trailing content are
        // measured, so the trailing content stays pinned to the end even with long text.
        Column(Modifier.weight(1f)) {
            Text(title, color = AppColors.textPrimary, fontSize = AppType.body, fontWeight = FontWeight.W400)
            Text(desc, color = AppColors.textSecondary, fontSize = AppType.sub)
        }
        // Caller-supplied content is measured at its natural size and placed at the row's end.
        trailing()
    }
}

/*
 * Draws one tappable settings row: XsPressRow handles the tap and the brand-soft background, and
 * an inner Row lays out an optional icon badge, a two-line text column and a trailing chevron.
 */
// A tappable settings row that draws an optional tinted icon, a title and a description.
@Composable private fun ClickableRow(
    title: String,
    desc: String,
    icon: androidx.compose.ui.graphics.vector.ImageVector? = null,
    accent: androidx.compose.ui.graphics.Color = com.dorrotix.app.ui.theme.AppColors.catDailySolid,
    onClick: () -> Unit,
) { com.dorrotix.app.ui.components.XsPressRow(onClick, highlight = com.dorrotix.app.ui.theme.AppColors.brandSoft) {
    Row(Modifier.padding(horizontal = com.dorrotix.app.ui.theme.AppSpacing.lg, vertical = com.dorrotix.app.ui.theme.AppSpacing.lg), verticalAlignment = Alignment.CenterVertically) {
        // With a null icon, both the badge and its spacer are skipped, so the text starts right at
        // the left padding.
        if (icon != null) {
            // A 36dp clipped square filled with the accent at 14% alpha, so the full-strength
            // accent tint on the icon sits on a faint wash of the same color.
            Box(Modifier.size(36.dp).clip(com.dorrotix.app.ui.theme.AppShapes.small).background(accent.copy(alpha = 0.14f)), contentAlignment = Alignment.Center) {
                // A null content description marks the icon as decorative; the title text carries
                // the meaning.
                Icon(
                    icon,
                    null,
                    Modifier.size(com.dorrotix.app.ui.theme.AppSpacing.xl),
                    tint = accent,
                )
            }
            Spacer(Modifier.width(com.dorrotix.app.ui.theme.AppSpacing.md))
        }
        // weight(1f) gives the text all width left after the badge and chevron, keeping the
        // chevron pinned to the trailing edge.
        Column(Modifier.weight(1f), Arrangement.Top, Alignment.Start) {
            Text(title, color = com.dorrotix.app.ui.theme.AppColors.textPrimary, fontSize = com.dorrotix.app.ui.theme.AppType.body, fontWeight = FontWeight.W400)
            Text(desc, color = com.dorrotix.app.ui.theme.AppColors.textSecondary, fontSize = com.dorrotix.app.ui.theme.AppType.sub)
        }
        com.dorrotix.app.ui.components.ChevronRight(com.dorrotix.app.ui.theme.AppColors.textTertiary, com.dorrotix.app.ui.theme.AppSpacing.xl)
    }
} }

/*
 * Draws the heading row for a settings section from one private composable whose sizes, colours,
 * shape and spacing all come from the app's theme objects.
 */
// Section title row: an accent-tinted icon badge followed by the title text.
@Composable private fun SetSectionTitle(icon: ImageVector, accent: Color, text: String) {
    // Centres the badge and the title on the same vertical line, with AppSpacing.md between them.
    Row(verticalAlignment = Alignment.CenterVertically, horizontalArrangement = Arrangement.spacedBy(AppSpacing.md)) {
        // Clipping before background makes the 14% alpha accent fill follow the AppShapes.small
        // outline instead of a square, and the AppSpacing.cardPad icon sits centred in it; a null
        // contentDescription leaves only the text for screen readers.
        Box(
            modifier = Modifier.size(AppSpacing.xxxl).clip(AppShapes.small).background(accent.copy(alpha = 0.14f)),
            contentAlignment = Alignment.Center,
        ) { Icon(icon, contentDescription = null, modifier = Modifier.size(AppSpacing.cardPad), tint = accent) }
        // The title uses the primary text colour rather than the accent, so only the badge carries
        // the section colour.
        Text(text, color = AppColors.textPrimary, fontSize = AppType.cardTitle, fontWeight = FontWeight.W700)
    }
}
