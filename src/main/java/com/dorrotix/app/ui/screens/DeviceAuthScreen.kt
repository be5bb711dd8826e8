/*
 * Builds the screen for device connections and authorization as one vertically scrolling column
 * with four card sections: local permissions, export or delete of local data, a third-party
 * authorization notice, and devices marked as coming soon. Permission state is read when the
 * screen composes. The notification flag is cached and re-read only when `refreshKey` changes; the
 * microphone flag is read fresh on every recomposition. The settings buttons open the system page
 * for this app's details. Export goes to `exportDataAction`. Delete only raises
 * `showDeleteDialog`; confirming in the dialog calls `viewModel.deleteAllData`, and its callback
 * shows a toast and bumps `refreshKey`. The private helpers lower in the file give the cards,
 * titles, dividers, icon tiles and rows a shared style.
 */
package com.dorrotix.app.ui.screens

import android.Manifest
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.provider.Settings
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.background
import androidx.compose.ui.draw.clip
import androidx.compose.foundation.clickable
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
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.core.app.NotificationManagerCompat
import androidx.core.content.ContextCompat
import com.dorrotix.app.ui.components.ChevronRight
import com.dorrotix.app.ui.components.XsIcons
import com.dorrotix.app.ui.theme.AppColors
import com.dorrotix.app.ui.theme.AppShapes
import com.dorrotix.app.ui.theme.AppSpacing
import com.dorrotix.app.ui.theme.AppType
import com.dorrotix.app.ui.theme.cardShadow
import com.dorrotix.app.ui.theme.warmBgBrush
import com.dorrotix.app.viewmodel.AppViewModel

/**
 * 连接设备与授权页：本机权限状态与「去设置」入口、导出 / 删除本机数据、第三方授权说明、即将支持的设备。
 */
@Composable
fun DeviceAuthScreen(
    viewModel: AppViewModel,
    onBack: () -> Unit,
    onGoLife: () -> Unit
) {
    // 打开本 App 的系统详情设置页；启动失败时静默忽略。
    fun openAppSettings(context: Context) {
        // runCatching catches any Throwable from startActivity, such as the error when no activity
        // can handle the intent, and the result is thrown away. A failed launch therefore leaves
        // the screen unchanged.
        runCatching {
            // The "package" scheme with this app's own package name makes the details page open
            // for this app rather than a general settings list.
            context.startActivity(
                Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.fromParts("package", context.packageName, null))
            )
        }
    }

    // This one context is shared by the permission checks, the settings intent, the export call
    // and the delete toast.
    val context = LocalContext.current
    // The flag is kept with remember and not rememberSaveable, so recreating the activity resets
    // it to false and the dialog closes.
    var showDeleteDialog by remember { mutableStateOf(false) }
    // The result is not remembered, so it is re-checked on every recomposition and shows the
    // permission as of the latest one.
    val micGranted = ContextCompat.checkSelfPermission(context, Manifest.permission.RECORD_AUDIO) ==
        PackageManager.PERMISSION_GRANTED
    // This is used only as the remember key for notifEnabled. Raising it, for example from 0 to 1,
    // drops the cached value and makes areNotificationsEnabled run again.
    var refreshKey by remember { mutableStateOf(0) }
    // 通知开关状态：refreshKey 变化时重新读取，读取失败按未开启处理。
    val notifEnabled = remember(refreshKey) {
        runCatching { NotificationManagerCompat.from(context).areNotificationsEnabled() }.getOrDefault(false)
    }

    // verticalScroll sits on the outer column, so the top bar scrolls away together with the
    // sections.
    Column(
        Modifier
            .fillMaxSize()
            .background(warmBgBrush)
            .verticalScroll(rememberScrollState())
    ) {
        // ── 顶栏：返回 + 标题 + 安全小印 ──
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = AppSpacing.md, vertical = AppSpacing.sm),
            verticalAlignment = Alignment.CenterVertically
        ) {
            // onBack is passed straight through; the screen does no work of its own before
            // leaving.
            IconButton(onClick = onBack, Modifier.size(44.dp)) { DeviceAuthBackIcon() }
            Text(
                "连接设备与授权",
                color = AppColors.textPrimary, fontSize = AppType.title, fontWeight = FontWeight.W700
            )
            // The weighted spacer takes all leftover width, which pushes the shield icon to the
            // right end of the bar.
            Spacer(Modifier.weight(1f))
            // 右上角安全图标
            Icon(
                imageVector = XsIcons.shield,
                contentDescription = null,
                modifier = Modifier.size(AppSpacing.xxl),
                tint = AppColors.catHealthSolid
            )
            // The trailing spacer keeps the shield icon off the edge, because the row's own
            // horizontal padding is only md.
            Spacer(Modifier.width(AppSpacing.lg))
        }

        // The sections use a wider horizontal inset (xl) than the top bar (md).
        Column(Modifier.padding(horizontal = AppSpacing.xl)) {
            // ─── 1. 本机权限 ────────────────────────────────────────────────
            DaSectionTitle("本机权限")
            // Rows inside one card are separated by DaDivider calls placed only between rows, so
            // no line is drawn after the last row.
            DaCard {
                // Both the status text and its colour follow notifEnabled. The button opens the
                // general app details page, not a page just for notifications.
                PermRow(
                    icon = XsIcons.remind,
                    title = "通知",
                    status = if (notifEnabled) "已开启" else "未开启",
                    granted = notifEnabled,
                    accent = AppColors.catPhotoSolid,
                    onClick = { openAppSettings(context) }
                )
                DaDivider()
                PermRow(
                    icon = XsIcons.mic,
                    title = "麦克风",
                    status = if (micGranted) "已授权" else "未授权",
                    granted = micGranted,
                    accent = AppColors.catMemorySolid,
                    onClick = { openAppSettings(context) }
                )
                DaDivider()
                // granted is fixed to true, so this status is always drawn in the granted colour.
                // buttonLabel = null hides the button, which leaves the default empty onClick
                // unused.
                PermRow(
                    icon = XsIcons.photo,
                    title = "相册",
                    status = "使用系统相册选择器，无需授权",
                    granted = true,
                    accent = AppColors.catAnniversarySolid,
                    buttonLabel = null
                )
                DaDivider()
                // granted is fixed to false and there is no button, so this row only displays
                // information.
                PermRow(
                    icon = XsIcons.camera,
                    title = "相机",
                    status = "未申请（按需开启）",
                    granted = false,
                    accent = AppColors.catDailySolid,
                    buttonLabel = null
                )
            }
            Spacer(Modifier.height(AppSpacing.xxl))

            // ─── 2. 我的数据：导出 / 删除 ─────────────────────────────────
            DaSectionTitle("我的数据")
            DaCard {
                // clickable comes before padding, so the touch area and ripple cover the padded
                // space as well.
                Row(
                    Modifier
                        .fillMaxWidth()
                        .clickable(onClick = ExportLocalDataAction(viewModel, context))
                        .padding(
                            horizontal = AppSpacing.cardPad, vertical = AppSpacing.lg
                        ),
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    DaIcon(XsIcons.download, AppColors.catHealthSolid)
                    Spacer(Modifier.width(AppSpacing.lg))
                    Column(Modifier.weight(1f)) {
                        Text("导出我的数据", color = AppColors.textPrimary, fontSize = AppType.body, fontWeight = FontWeight.W600)
                        Spacer(Modifier.height(3.dp))
                        Text("导出为 JSON 存到本机目录，不上传", color = AppColors.textSecondary, fontSize = AppType.sub)
                    }
                    ChevronRight(AppColors.textTertiary, AppSpacing.xxl)
                }
                DaDivider()
                // The lambda is remembered, so every recomposition passes the same instance to
                // clickable. It only opens the dialog; deletion waits for the confirm button.
                val onDelete = remember { { showDeleteDialog = true } }
                Row(
                    Modifier
                        .fillMaxWidth()
                        .clickable(onClick = onDelete)
                        .padding(horizontal = AppSpacing.cardPad, vertical = AppSpacing.lg),
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    // The trash icon and title use dangerAction, which sets this row apart from
                    // the export row above.
                    DaIcon(XsIcons.trash, AppColors.dangerAction)
                    Spacer(Modifier.width(AppSpacing.lg))
                    Column(Modifier.weight(1f)) {
                        Text("删除本机数据", color = AppColors.dangerAction, fontSize = AppType.body, fontWeight = FontWeight.W600)
                        Spacer(Modifier.height(3.dp))
                        Text("清空生活记录 / 打卡 / 大事记 / 相册，不可恢复", color = AppColors.textSecondary, fontSize = AppType.sub)
                    }
                    ChevronRight(AppColors.textTertiary, AppSpacing.xxl)
                }
            }
            Spacer(Modifier.height(AppSpacing.xxl))

            // ─── 3. 第三方授权：明说「不申请」───────────────────────────────
            DaSectionTitle("第三方授权")
            DaCard {
                // This notice block has no click handler; the section explains and does not link
                // anywhere.
                Column(Modifier.fillMaxWidth().padding(AppSpacing.cardPad)) {
                    Text("你可以把记录手动复制到自己常用的支付工具", color = AppColors.textSecondary, fontSize = AppType.sub)
                    Spacer(Modifier.height(AppSpacing.md))
                    Text(
                        "本应用不申请任何第三方支付 / 记账授权，也不读取你支付工具中的数据——" +
                            "这里只是一份自由格式的笔记，由你自己决定往哪里抄。",
                        color = AppColors.textPrimary, fontSize = AppType.sub, lineHeight = AppType.sub * 1.6
                    )
                }
                DaDivider()
                Row(
                    Modifier
                        .fillMaxWidth()
                        .padding(horizontal = AppSpacing.cardPad, vertical = AppSpacing.md),
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    BadgeWarn("未对接微信支付 / 支付宝")
                }
            }
            Spacer(Modifier.height(AppSpacing.xxl))

            // ─── 4. 连接设备（即将支持）─────────────────────────────────────
            DaSectionTitle("连接设备")
            // This caption repeats the text that each DeviceRow also shows beneath its name.
            Text(
                "即将支持，可先手动记录",
                modifier = Modifier.padding(top = AppSpacing.xxs, bottom = AppSpacing.md),
                color = AppColors.textTertiary, fontSize = AppType.sub
            )
            DaCard {
                // Both device rows send the user to onGoLife for manual entry; no device is paired
                // or scanned here.
                DeviceRow(XsIcons.watch, "智能手环", AppColors.catHealthSolid, onGoLife)
                DaDivider()
                DeviceRow(XsIcons.scale, "体脂秤", AppColors.catAnniversarySolid, onGoLife)
            }
            Spacer(Modifier.height(28.dp))
        }
    }

    // The dialog is declared after the scrolling column, outside it, so it does not move with the
    // page scroll.
    if (showDeleteDialog) {
        // Confirm hides the dialog first and then calls deleteAllData. The ok flag in the callback
        // picks the success or failure toast, and refreshKey += 1 re-reads the notification state.
        AlertDialog(
            onDismissRequest = { showDeleteDialog = false },
            confirmButton = {
                TextButton(onClick = {
                    showDeleteDialog = false
                    viewModel.deleteAllData { ok ->
                        // 把删除结果提示给用户。
                        android.widget.Toast.makeText(
                            context,
                            if (ok) "本机数据已删除" else "删除失败，数据仍在本机",
                            android.widget.Toast.LENGTH_SHORT
                        ).show()
                        // 删除后刷新一次通知状态。
                        refreshKey += 1
                    }
                }) { Text("删除", color = AppColors.dangerAction, fontWeight = FontWeight.W700) }
            },
            dismissButton = {
                TextButton(onClick = { showDeleteDialog = false }) {
                    // Cancel and a dismiss outside the dialog both only clear the flag and never
                    // touch the data.
                    Text("取消", color = AppColors.textSecondary)
                }
            },
            title = { Text("确认删除？") },
            text = { Text("这会清空本机所有记录，且不可恢复。") }
        )
    }
}

/* ───────────────────────── 内部样式积木 ───────────────────────── */

@Composable
private fun DaCard(content: @Composable ColumnScope.() -> Unit) {
    // The card adds cardShadow, the card shape, the card background and a hairline border. The
    // content runs in a full-width Column, so callers get ColumnScope and their rows stack
    // vertically.
    Surface(
        modifier = Modifier.fillMaxWidth().cardShadow(),
        shape = AppShapes.card,
        color = AppColors.bgCard,
        border = BorderStroke(AppSpacing.hairline, AppColors.cardBorder)
    ) {
        Column(content = content, modifier = Modifier.fillMaxWidth())
    }
}

/**
 * A section title is followed by an md gap before its card; callers add an xxl spacer after each
 * card to separate sections.
 */
@Composable
private fun DaSectionTitle(text: String) {
    Text(
        text, color = AppColors.textPrimary,
        fontSize = AppType.cardTitle, fontWeight = FontWeight.W700
    )
    Spacer(Modifier.height(AppSpacing.md))
}

@Composable
private fun DaDivider() {
    // The divider starts at a fixed 76dp on the left but ends at cardPad on the right, so it never
    // spans the full card width.
    HorizontalDivider(
        modifier = Modifier.padding(start = 76.dp, end = AppSpacing.cardPad),
        thickness = 0.5.dp, color = AppColors.divider
    )
}

@Composable
private fun DaIcon(icon: ImageVector, accent: Color) {
    // copy(alpha = 0.14f) replaces the accent's alpha instead of multiplying it. An opaque accent
    // with alpha 1.0 becomes a 0.14 tint behind the 44dp tile, while the icon keeps the full
    // accent colour.
    Box(
        modifier = Modifier
            .size(44.dp)
            .background(accent.copy(alpha = 0.14f), AppShapes.chip),
        contentAlignment = Alignment.Center
    ) {
        Icon(imageVector = icon, contentDescription = null, modifier = Modifier.size(AppSpacing.xxl), tint = accent)
    }
}

/** 权限项：图标 + 标题 + 状态字 + 「去设置」小按钮。已授权时状态字用 catHealthInk 色。 */
@Composable
private fun PermRow(
    icon: ImageVector,
    title: String,
    status: String,
    granted: Boolean,
    accent: Color,
    buttonLabel: String? = "去设置",
    onClick: () -> Unit = {}
) {
    // The defaults are the "去设置" label and an empty onClick, so callers that want the button only
    // pass onClick.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = AppSpacing.cardPad, vertical = AppSpacing.lg),
        verticalAlignment = Alignment.CenterVertically
    ) {
        DaIcon(icon, accent)
        Spacer(Modifier.width(AppSpacing.lg))
        Column(Modifier.weight(1f)) {
            Text(title, color = AppColors.textPrimary, fontSize = AppType.body, fontWeight = FontWeight.W600)
            Spacer(Modifier.height(3.dp))
            Text(
                status,
                color = if (granted) AppColors.catHealthInk else AppColors.textSecondary,
                fontSize = AppType.sub
            )
        }
        // With buttonLabel set to null, a small sm spacer takes the button's place at the trailing
        // end, so the status column still stops short of the padding.
        if (buttonLabel != null) {
            TextButton(onClick = onClick) {
                Text(buttonLabel, color = AppColors.brand, fontSize = AppType.sub, fontWeight = FontWeight.W600)
            }
        } else {
            Spacer(Modifier.width(AppSpacing.sm))
        }
    }
}

/** 即将支持的设备行：按钮触发 onGoLife。 */
@Composable
private fun DeviceRow(icon: ImageVector, name: String, accent: Color, onGoLife: () -> Unit) {
    // The layout matches PermRow, but the trailing button is always shown and its subtitle is
    // fixed text.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = AppSpacing.cardPad, vertical = AppSpacing.lg),
        verticalAlignment = Alignment.CenterVertically
    ) {
        DaIcon(icon, accent)
        Spacer(Modifier.width(AppSpacing.lg))
        Column(Modifier.weight(1f)) {
            Text(name, color = AppColors.textPrimary, fontSize = AppType.body, fontWeight = FontWeight.W600)
            Spacer(Modifier.height(3.dp))
            Text("即将支持，可先手动记录", color = AppColors.textTertiary, fontSize = AppType.sub)
        }
        // Every device row's button calls the same onGoLife, whatever the device.
        TextButton(onClick = onGoLife) {
            Text("手动记录", color = AppColors.brand, fontSize = AppType.sub, fontWeight = FontWeight.W600)
        }
    }
}

/** 警示小条：警示图标 + 一行说明，标出尚未接通的能力。 */
@Composable
private fun BadgeWarn(text: String) {
    Row(
        Modifier.clip(AppShapes.chip).background(AppColors.dangerAction.copy(alpha = 0.1f))
            .padding(horizontal = AppSpacing.md, vertical = AppSpacing.xs),
        verticalAlignment = Alignment.CenterVertically
    ) {
        Icon(XsIcons.warning, null, Modifier.size(16.dp), tint = AppColors.dangerAction)
        Spacer(Modifier.width(AppSpacing.xs))
        Text(text, color = AppColors.dangerAction, fontSize = AppType.caption)
    }
}
