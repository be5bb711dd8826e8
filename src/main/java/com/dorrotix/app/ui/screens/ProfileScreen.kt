/*
 * Renders the signed-in user's profile page from state flows read off the shared view model. It
 * shows a header card, an account row that opens an edit dialog, and a rewards row with a summed
 * point total. Logout and account deletion appear only when logged in, and each goes through its
 * own confirmation dialog. Three local boolean flags decide which dialog is drawn after the
 * scrolling column. The photo picker copies the chosen image into app storage and hands its path
 * to the view model, which feeds it back as the avatar path that both avatar boxes decode.
 */
package com.dorrotix.app.ui.screens

import android.graphics.BitmapFactory
import android.widget.Toast
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.PickVisualMediaRequest
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.Image
import androidx.compose.foundation.verticalScroll
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.LocalTextStyle
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.AlertDialog
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.dorrotix.app.ui.components.BrandLogoBadge
import com.dorrotix.app.ui.components.ChevronLeft
import com.dorrotix.app.ui.components.ChevronRight
import com.dorrotix.app.ui.components.XsIcons
import com.dorrotix.app.ui.components.xsPressScale
import com.dorrotix.app.ui.theme.AppColors
import com.dorrotix.app.ui.theme.AppShapes
import com.dorrotix.app.ui.theme.AppSpacing
import com.dorrotix.app.ui.theme.AppType
import com.dorrotix.app.ui.theme.cardShadow
import com.dorrotix.app.ui.theme.warmBgBrush
import com.dorrotix.app.viewmodel.AppViewModel
import java.io.File
import java.io.FileNotFoundException

/**
 * Collects every flow with collectAsState, so any emission from the view model recomposes the
 * page, the open dialogs included; onBack defaults to a no-op for callers without navigation.
 */
@Composable
fun ProfileScreen(
    viewModel: AppViewModel,
    onBack: () -> Unit = {}
) {
    val scroll = rememberScrollState()
    val userPhone by viewModel.userPhone.collectAsState()
    val userName by viewModel.userName.collectAsState()
    val userAvatar by viewModel.userAvatar.collectAsState()
    val isLoggedIn by viewModel.loggedIn.collectAsState()
    val pointBalance by viewModel.pointBalance.collectAsState()
    val localPoints by viewModel.localPoints.collectAsState()
    // The context is used for the app's files directory, the content resolver that reads the
    // picked image, and the failure toast.
    val context = LocalContext.current

    // These flags use plain remember, not rememberSaveable, so an open dialog is dropped when the
    // activity is recreated.
    var showLogoutDialog by remember { mutableStateOf(false) }
    var showDeleteDialog by remember { mutableStateOf(false) }
    var showEditDialog by remember { mutableStateOf(false) }
    // A negative server balance is clamped to zero before local points are added; localPoints is
    // not clamped. Example: pointBalance -5 and localPoints 12 give 12, while 30 and 12 give 42.
    val totalPoints = (pointBalance.coerceAtLeast(0)) + localPoints

    // 头像选择器
    val photoPicker = rememberLauncherForActivityResult(
        ActivityResultContracts.PickVisualMedia()
    ) { uri ->
        if (uri != null) {
            // The picker returns a null uri when the user cancels, so nothing is copied and the
            // stored path stays as it was.
            try {
                // 复制到内部存储
                val dir = File(context.filesDir, "avatar")
                // mkdirs creates the avatar folder on first use; later picks find it already
                // there.
                if (!dir.exists()) dir.mkdirs()
                // Each pick gets its own file name whatever format the source image has, so the
                // previous avatar stays intact until the new copy is complete.
                val file = File(dir, "avatar_${System.currentTimeMillis()}.png")
                // use closes both streams even if the copy throws, and the catch below still runs.
                try {
                    (context.contentResolver.openInputStream(uri)
                        ?: throw FileNotFoundException(uri.toString())).use { input ->
                        file.outputStream().use { output -> input.copyTo(output) }
                    }
                } catch (e: Exception) {
                    file.delete()
                    throw e
                }
                // The view model is told the path only after the copy finished without an
                // exception.
                val previous = userAvatar
                viewModel.setAvatarPath(file.absolutePath)
                if (previous != file.absolutePath && File(previous).parentFile == dir) File(previous).delete()
            } catch (_: Exception) {
                // Any failure while opening or copying ends here. The toast is the only signal,
                // and the previous avatar path is kept.
                Toast.makeText(context, "头像保存失败", Toast.LENGTH_SHORT).show()
            }
        }
    }

    // The background comes before verticalScroll so it fills the viewport. The padding comes
    // after, so it scrolls with the content.
    Column(
        modifier = Modifier
            .fillMaxSize()
            .background(warmBgBrush)
            .verticalScroll(scroll)
            .padding(horizontal = AppSpacing.xl)
    ) {
        // ── 页头 ──
        Row(
            modifier = Modifier.fillMaxWidth().padding(vertical = AppSpacing.sm),
            verticalAlignment = Alignment.CenterVertically
        ) {
            IconButton(onClick = onBack, modifier = Modifier.size(44.dp)) {
                ChevronLeft(AppColors.textPrimary, AppSpacing.xxl)
            }
            Text("我的", color = AppColors.textPrimary, fontSize = AppType.title, fontWeight = FontWeight.W700)
        }

        Spacer(Modifier.height(AppSpacing.xs))

        // ── 用户卡片 ──
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .padding(bottom = AppSpacing.lg)
                .cardShadow(AppShapes.card)
                .clip(AppShapes.card)
                .background(
                    Brush.linearGradient(listOf(AppColors.headerGradStart, AppColors.headerGradEnd))
                )
                .padding(horizontal = AppSpacing.cardPad, vertical = AppSpacing.cardPad)
        ) {
            Row(verticalAlignment = Alignment.CenterVertically) {
                // The header card always shows the brand badge, never the user's avatar.
                BrandLogoBadge(30.dp)
                Spacer(Modifier.width(AppSpacing.lg))
                Column(verticalArrangement = Arrangement.Top) {
                    Text(
                        displayName(userName, userPhone),
                        color = AppColors.textPrimary,
                        fontSize = AppType.section,
                        fontWeight = FontWeight.W700
                    )
                    Spacer(Modifier.height(AppSpacing.xs))
                    // Only the last four characters of the phone are shown here; a shorter phone
                    // string is shown whole, because takeLast returns all of it.
                    Text(
                        if (isLoggedIn && userPhone.isNotEmpty()) "手机号尾号 ${userPhone.takeLast(4)}" else "未登录",
                        color = AppColors.textSecondary,
                        fontSize = AppType.sub
                    )
                }
            }
        }

        Spacer(Modifier.height(AppSpacing.xxs))

        // ── Group: Account ──
        ProfileGroupTitle("账号")
        ProfileCard {
            // The whole row is the tap target for the edit dialog, and the trailing chevron is
            // only a visual cue.
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .clickable { showEditDialog = true }
                    .padding(horizontal = AppSpacing.cardPad, vertical = AppSpacing.lg),
                verticalAlignment = Alignment.CenterVertically
            ) {
                // 头像：有本地图片则显示，否则显示名字首字
                Box(
                    modifier = Modifier
                        .size(52.dp)
                        .clip(CircleShape)
                        .background(AppColors.brandSoft),
                    contentAlignment = Alignment.Center
                ) {
                    // There are three outcomes. An empty path shows the initial. A path whose file
                    // is missing or fails to decode gives a null bitmap and also shows the
                    // initial. Only a decoded bitmap shows the image.
                    if (userAvatar.isNotEmpty()) {
                        // Decoding is cached against the path string and runs again only when that
                        // string changes; runCatching turns a thrown decode error into null.
                        val bitmap = remember(userAvatar) {
                            runCatching { BitmapFactory.decodeFile(userAvatar) }.getOrNull()
                        }
                        if (bitmap != null) {
                            Image(bitmap.asImageBitmap(), "头像", Modifier.fillMaxSize())
                        } else {
                            // take(1) is the first character of displayName. Example: a blank name
                            // and the phone 13812345678 give 用户5678, so the initial is 用.
                            Text(
                                displayName(userName, userPhone).take(1),
                                color = AppColors.brand,
                                fontSize = AppType.section,
                                fontWeight = FontWeight.W700
                            )
                        }
                    } else {
                        Text(
                            displayName(userName, userPhone).take(1),
                            color = AppColors.brand,
                            fontSize = AppType.section,
                            fontWeight = FontWeight.W700
                        )
                    }
                }
                Spacer(Modifier.width(AppSpacing.lg))
                // weight(1f) lets the labels take the free width, which pins the chevron to the
                // row's end.
                Column(modifier = Modifier.weight(1f)) {
                    Text(
                        displayName(userName, userPhone),
                        color = AppColors.textPrimary,
                        fontSize = AppType.body,
                        fontWeight = FontWeight.W700
                    )
                    Spacer(Modifier.height(3.dp))
                    // maskPhone is used here, so short phone strings appear unmasked.
                    Text(
                        if (isLoggedIn && userPhone.isNotEmpty()) "账号 ${maskPhone(userPhone)}" else "点击编辑昵称 / 头像",
                        color = AppColors.textSecondary,
                        fontSize = AppType.sub
                    )
                }
                ChevronRight(AppColors.textTertiary, AppSpacing.xxl)
            }
        }

        Spacer(Modifier.height(AppSpacing.xxxl))

        // ── Group: 我的奖励 ──
        ProfileGroupTitle("我的奖励")
        ProfileCard {
            // No onClick is passed, so the row gets no press effect and no chevron. The subtitle
            // shows totalPoints, not the raw server balance.
            ProfileRow(
                XsIcons.gift,
                "我的奖励",
                "积分余额 $totalPoints（不可提现）",
                accent = AppColors.catAnniversarySolid
            )
        }

        Spacer(Modifier.height(AppSpacing.xxxl))

        // ── 退出 / 注销 ──
        if (isLoggedIn) {
            // This button only raises the confirmation flag; deleteAccount runs solely from that
            // dialog's confirm button.
            TextButton(
                onClick = { showDeleteDialog = true },
                modifier = Modifier.align(Alignment.CenterHorizontally)
            ) {
                Text("注销账号", color = AppColors.textTertiary, fontSize = AppType.sub)
            }
            Spacer(Modifier.height(AppSpacing.xs))
            // The border reuses the danger colour at 40% alpha so it stays lighter than the label
            // text.
            OutlinedButton(
                onClick = { showLogoutDialog = true },
                modifier = Modifier.fillMaxWidth().height(52.dp),
                shape = AppShapes.button,
                colors = ButtonDefaults.outlinedButtonColors(contentColor = AppColors.dangerAction),
                border = ButtonDefaults.outlinedButtonBorder.copy(
                    brush = SolidColor(AppColors.dangerAction.copy(alpha = 0.4f))
                )
            ) {
                Text("退出登录", fontSize = AppType.body, fontWeight = FontWeight.W600)
            }
        } else {
            // Logged-out users see only this hint, with no logout or delete controls.
            Text("当前未登录，登录后可同步家庭与积分", color = AppColors.textSecondary, fontSize = AppType.sub)
        }

        Spacer(Modifier.height(AppSpacing.xxl))
    }

    // 退出确认
    if (showLogoutDialog) {
        // The confirm button calls logout before clearing the flag. Dismissing by tapping outside
        // or by cancel just clears the flag.
        AlertDialog(
            onDismissRequest = { showLogoutDialog = false },
            title = { Text("确认退出登录", color = AppColors.textPrimary) },
            text = { Text("退出后需要重新登录才能使用 App", color = AppColors.textSecondary) },
            confirmButton = {
                TextButton(onClick = {
                    viewModel.logout()
                    showLogoutDialog = false
                }) { Text("退出", color = AppColors.dangerAction) }
            },
            dismissButton = {
                TextButton(onClick = { showLogoutDialog = false }) {
                    Text("取消", color = AppColors.textSecondary)
                }
            }
        )
    }

    // 头像与昵称编辑
    if (showEditDialog) {
        // The text field is seeded from userName when the dialog enters composition. Because this
        // remember sits inside the if block, the draft is discarded on close and seeded again on
        // the next open. A userName change while the dialog is open does not overwrite the typing.
        var editName by remember { mutableStateOf(userName) }
        // Despite the nickname title, this dialog also holds the avatar picker, so both edits
        // happen here.
        AlertDialog(
            onDismissRequest = { showEditDialog = false },
            title = { Text("编辑昵称", color = AppColors.textPrimary) },
            text = {
                Column {
                    // 头像
                    Row(
                        horizontalArrangement = Arrangement.spacedBy(AppSpacing.lg),
                        verticalAlignment = Alignment.CenterVertically
                    ) {
                        Box(
                            modifier = Modifier
                                .size(64.dp)
                                .clip(CircleShape)
                                .background(AppColors.brandSoft),
                            contentAlignment = Alignment.Center
                        ) {
                            // This mirrors the card avatar at 64dp with a lighter weight. It has
                            // its own remembered decode, keyed on the same path.
                            if (userAvatar.isNotEmpty()) {
                                val bitmap = remember(userAvatar) {
                                    runCatching { BitmapFactory.decodeFile(userAvatar) }.getOrNull()
                                }
                                if (bitmap != null) {
                                    Image(bitmap.asImageBitmap(), "头像", Modifier.fillMaxSize())
                                } else {
                                    Text(
                                        displayName(userName, userPhone).take(1),
                                        color = AppColors.brand,
                                        fontSize = AppType.section,
                                        fontWeight = FontWeight.W600
                                    )
                                }
                            } else {
                                Text(
                                    displayName(userName, userPhone).take(1),
                                    color = AppColors.brand,
                                    fontSize = AppType.section,
                                    fontWeight = FontWeight.W600
                                )
                            }
                        }
                        // Launching leaves the dialog open; when the callback stores a new path,
                        // both avatar boxes recompose from userAvatar.
                        OutlinedButton(
                            onClick = { photoPicker.launch(PickVisualMediaRequest()) },
                            shape = AppShapes.button
                        ) {
                            Text("更换头像")
                        }
                    }
                    // The nickname is kept only in editName until Save is pressed; cancel or
                    // dismiss drops it.
                    Spacer(Modifier.height(AppSpacing.lg))
                    // 昵称输入
                    OutlinedTextField(
                        value = editName, onValueChange = { editName = it },
                        modifier = Modifier.fillMaxWidth(),
                        textStyle = LocalTextStyle.current.copy(fontSize = AppType.body),
                        label = { Text("昵称") },
                        placeholder = { Text("输入昵称") },
                        singleLine = true
                    )
                }
            },
            confirmButton = {
                TextButton(onClick = {
                    viewModel.setNickname(editName)
                    showEditDialog = false
                }) { Text("保存", color = AppColors.brand) }
            },
            dismissButton = {
                TextButton(onClick = { showEditDialog = false }) {
                    // Cancel closes without calling setNickname, although an avatar picked
                    // meanwhile has already been saved through the picker callback.
                    Text("取消", color = AppColors.textSecondary)
                }
            }
        )
    }

    // 注销确认
    if (showDeleteDialog) {
        // Its confirm button calls deleteAccount, then clears the flag, in the same order as the
        // logout dialog.
        AlertDialog(
            onDismissRequest = { showDeleteDialog = false },
            title = { Text("确认注销账号", color = AppColors.textPrimary) },
            text = { Text("注销后账号数据将被删除且不可恢复，确定？", color = AppColors.textSecondary) },
            confirmButton = {
                TextButton(onClick = {
                    viewModel.deleteAccount { _, _ -> }
                    showDeleteDialog = false
                }) { Text("确认注销", color = AppColors.dangerAction) }
            },
            dismissButton = {
                TextButton(onClick = { showDeleteDialog = false }) {
                    Text("取消", color = AppColors.textSecondary)
                }
            }
        )
    }
}

// ── 通用分组 ──

@Composable
private fun ProfileGroupTitle(title: String) {
    // Bottom padding spaces the title from the card that follows it in the page column.
    Text(
        title,
        modifier = Modifier.padding(bottom = AppSpacing.md),
        color = AppColors.textPrimary,
        fontSize = AppType.cardTitle,
        fontWeight = FontWeight.W700
    )
}

/**
 * Wraps rows in a bordered, shadowed card, and its ColumnScope content lets callers stack several
 * rows vertically inside one card.
 */
@Composable
private fun ProfileCard(content: @Composable ColumnScope.() -> Unit) {
    // cardShadow is applied before Surface clips to the card shape, so the shadow is drawn outside
    // the clip.
    Surface(
        modifier = Modifier.fillMaxWidth().cardShadow(),
        shape = AppShapes.card,
        color = AppColors.bgCard,
        border = androidx.compose.foundation.BorderStroke(AppSpacing.hairline, AppColors.cardBorder)
    ) {
        Column(modifier = Modifier.fillMaxWidth()) { content() }
    }
}

/**
 * Draws a hairline inset 76dp from the start and by the card padding at the end, so it does not
 * run under a row's leading icon.
 */
@Composable
private fun ProfileDivider() {
    HorizontalDivider(
        modifier = Modifier.padding(start = 76.dp, end = AppSpacing.cardPad),
        thickness = 0.5.dp,
        color = AppColors.divider
    )
}

/**
 * Draws a 44dp chip filled with the accent colour at 14% alpha, with the icon tinted in the full
 * accent colour on top.
 */
@Composable
private fun ProfileIcon(icon: ImageVector, accent: Color) {
    Box(
        modifier = Modifier
            .size(44.dp)
            .background(accent.copy(alpha = 0.14f), AppShapes.chip),
        contentAlignment = Alignment.Center
    ) {
        Icon(icon, null, modifier = Modifier.size(AppSpacing.xxl), tint = accent)
    }
}

/**
 * onClick decides both behaviours together: when it is non-null the row gets the press-scale
 * modifier and a trailing chevron, and when it is null it gets neither.
 */
@Composable
private fun ProfileRow(
    icon: ImageVector,
    title: String,
    subtitle: String? = null,
    accent: Color = AppColors.catDailySolid,
    onClick: (() -> Unit)? = null
) {
    // then with an empty Modifier keeps the chain intact when there is no click handler, so the
    // padding is applied either way.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .then(if (onClick != null) Modifier.xsPressScale(onClick = onClick) else Modifier)
            .padding(AppSpacing.cardPad, AppSpacing.lg),
        verticalAlignment = Alignment.CenterVertically
    ) {
        // Leading icon（彩色背景）
        ProfileIcon(icon, accent)

        Spacer(Modifier.width(AppSpacing.lg))

        // Labels
        Column(modifier = Modifier.weight(1f)) {
            Text(title, color = AppColors.textPrimary, fontSize = AppType.body, fontWeight = FontWeight.W600)
            // A null, empty or whitespace-only subtitle drops both the spacer and the text, so the
            // title alone centres against the icon.
            if (!subtitle.isNullOrBlank()) {
                Spacer(Modifier.height(3.dp))
                Text(subtitle, color = AppColors.textSecondary, fontSize = AppType.sub)
            }
        }
        if (onClick != null) {
            Spacer(Modifier.width(AppSpacing.sm))
            ChevronRight(AppColors.textTertiary, AppSpacing.xxl)
        }
    }
}

// ── 工具 ──

private fun maskPhone(phone: String): String {
    // Keeps the first three and last four characters around four stars. Example: 13812345678
    // becomes 138****5678. Strings shorter than seven are returned unchanged. At exactly seven
    // characters nothing is hidden, because the two kept parts cover the whole string.
    return if (phone.length >= 7) "${phone.take(3)}****${phone.takeLast(4)}" else phone
}

/**
 * Picks the first usable label in order. A non-blank name is returned as stored, without trimming.
 * Next, a phone of at least four characters gives a prefix plus its last four digits, for example
 * 13812345678 becomes 用户5678. Otherwise it returns the same fixed label as the page title.
 */
private fun displayName(name: String, phone: String): String {
    if (name.isNotBlank()) return name
    if (phone.length >= 4) return "用户${phone.takeLast(4)}"
    return "我的"
}
