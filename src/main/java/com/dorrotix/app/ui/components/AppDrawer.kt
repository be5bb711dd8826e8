/*
 * Builds the content of a modal navigation drawer: a tappable profile header, a scrolling list of
 * destination rows, and a logout row set apart below a divider. AppDrawerContent lays everything
 * out and wires the actions, while the caller supplies all data and callbacks. Every row and the
 * header call onClose first and then their own callback, so the drawer is asked to close before
 * the navigation action runs. DrawerHeader turns the avatar file path into a bitmap or falls back
 * to a brand badge, and DrawerItem draws one accent-tinted icon-and-label row.
 */
package com.dorrotix.app.ui.components

import android.graphics.BitmapFactory
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.ModalDrawerSheet
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.dorrotix.app.ui.theme.AppColors
import com.dorrotix.app.ui.theme.AppShapes
import com.dorrotix.app.ui.theme.AppSpacing
import com.dorrotix.app.ui.theme.AppType
import com.dorrotix.app.ui.theme.cardShadow

/**
 * Stateless apart from what its children remember; all labels are fixed, and only the header
 * reflects the passed login, name, avatar and phone values.
 */
@Composable
fun AppDrawerContent(
    loggedIn: Boolean,
    userName: String,
    userAvatar: String,
    phone: String,
    onClose: () -> Unit,
    onProfile: () -> Unit,
    onFamily: () -> Unit,
    onTreeHole: () -> Unit,
    onMedicine: () -> Unit,
    onSylaVo: () -> Unit,
    onTaskCenter: () -> Unit,
    onArchive: () -> Unit = {},   // ★ 跳转生命档案
    onDevices: () -> Unit,
    onElder: () -> Unit,
    onSettings: () -> Unit,
    onLogout: () -> Unit,
) {
    // The same end-rounded shape goes to both clip and drawerShape, so only the corners facing the
    // content are curved; zero tonal elevation keeps the container at exactly AppColors.bgMain
    // rather than a tinted surface.
    ModalDrawerSheet(
        modifier = Modifier
            .width(304.dp)
            .clip(RoundedCornerShape(topEnd = 26.dp, bottomEnd = 26.dp)),  // ★ 右角圆化
        drawerShape = RoundedCornerShape(topEnd = 26.dp, bottomEnd = 26.dp),
        drawerContainerColor = AppColors.bgMain,
        drawerTonalElevation = 0.dp,
    ) {
        // verticalScroll keeps the lower rows and the logout row reachable when the screen is
        // shorter than the list.
        Column(modifier = Modifier.fillMaxSize().verticalScroll(rememberScrollState())) {
            DrawerHeader(loggedIn, userName, userAvatar, phone, onClick = { onClose(); onProfile() })
            // onArchive defaults to an empty lambda, so a caller that omits it still gets a row
            // that closes the drawer.
            DrawerItem(XsIcons.article, "生命档案", AppColors.catHealthSolid) {
                onClose(); onArchive()
            }
            DrawerItem(XsIcons.heart, "树洞", AppColors.catAnniversarySolid) {
                onClose(); onTreeHole()
            }
            DrawerItem(XsIcons.heart, "家庭药箱", AppColors.catDailySolid) {
                onClose(); onMedicine()
            }
            DrawerItem(XsIcons.trend, "生命时间轴", AppColors.catHealthSolid) {
                onClose(); onSylaVo()
            }
            DrawerItem(XsIcons.family, "家族", AppColors.catMemorySolid) {
                onClose(); onFamily()
            }
            DrawerItem(XsIcons.trophy, "任务中心", AppColors.catPhotoSolid) {
                onClose(); onTaskCenter()
            }

            DrawerItem(XsIcons.devices, "连接设备与授权", AppColors.catDailySolid) { onClose(); onDevices() }
            DrawerItem(XsIcons.elder, "长辈模式", AppColors.catAnniversarySolid) { onClose(); onElder() }
            DrawerItem(XsIcons.settings, "设置", AppColors.catDailySolid) { onClose(); onSettings() }
            Spacer(Modifier.height(AppSpacing.md))
            // The divider uses the same cardPad horizontal inset as the rows, so its ends line up
            // with the row content.
            HorizontalDivider(
                modifier = Modifier.padding(horizontal = AppSpacing.cardPad),
                thickness = 0.5.dp, color = AppColors.divider
            )
            Spacer(Modifier.height(AppSpacing.md))
            // Logout takes the dangerAction accent and sits after the spacer–divider–spacer group,
            // keeping it visually apart from navigation.
            DrawerItem(XsIcons.logout, "退出登录", AppColors.dangerAction) { onClose(); onLogout() }
            // The trailing xxl spacer leaves empty room after the last row at the end of the
            // scroll.
            Spacer(Modifier.height(AppSpacing.xxl))
        }
    }
}

@Composable
private fun DrawerHeader(
    loggedIn: Boolean,
    userName: String,
    userAvatar: String,
    phone: String,
    onClick: () -> Unit,
) {
    // Modifier order matters: the first padding is the outer margin, the shadow and press handling
    // use the card shape, clip precedes background so the gradient gets rounded corners, and the
    // last padding insets the content inside the gradient.
    Box(
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = AppSpacing.lg, vertical = AppSpacing.lg)
            .cardShadow(AppShapes.card)
            .xsPressScale(shape = AppShapes.card, onClick = onClick)
            .clip(AppShapes.card)
            .background(
                Brush.linearGradient(listOf(AppColors.headerGradStart, AppColors.headerGradEnd))
            )
            .padding(AppSpacing.lg),
    ) {
        Row(verticalAlignment = Alignment.CenterVertically) {
            // 头像
            val bmp = remember(userAvatar) {
                // An empty path skips decoding entirely; remember keyed on userAvatar decodes
                // again only when the path string changes.
                if (userAvatar.isNotEmpty())
                    // runCatching turns any exception from reading the file into null, so an
                    // unreadable path shows the fallback badge instead of failing.
                    runCatching { BitmapFactory.decodeFile(userAvatar) }.getOrNull()
                else null
            }
            Box(
                modifier = Modifier.size(52.dp).clip(CircleShape).background(AppColors.bgCard),
                contentAlignment = Alignment.Center,
            ) {
                if (bmp != null) {
                    Image(
                        bitmap = bmp.asImageBitmap(), contentDescription = "头像",
                        modifier = Modifier.fillMaxSize(), contentScale = ContentScale.Crop,
                    )
                } else {
                    BrandLogoBadge(size = 34.dp)
                }
            }
            Spacer(Modifier.width(AppSpacing.md))
            // weight(1f) gives the name column all leftover width, keeping the "我的" label and
            // chevron pinned to the end even with a long name.
            Column(Modifier.weight(1f)) {
                // A blank or whitespace-only name shows the fixed greeting instead; maxLines = 1
                // keeps a long name to one line.
                Text(
                    text = if (userName.isNotBlank()) userName else "你好，家人",
                    color = AppColors.textPrimary, fontSize = AppType.cardTitle, fontWeight = FontWeight.W700,
                    maxLines = 1,
                )
                Spacer(Modifier.height(AppSpacing.xs))
                // Only when logged in with a non-empty phone are the last two digits shown, e.g.
                // "13800001234" gives "手机号尾号 34"; a one-character phone is shown whole, since
                // takeLast returns the entire string. Otherwise it reads "未登录".
                val desc = if (loggedIn && phone.isNotEmpty()) "手机号尾号 ${phone.takeLast(2)}"
                else "未登录"
                Text(desc, color = AppColors.textSecondary, fontSize = AppType.sub)
            }
            Spacer(Modifier.width(AppSpacing.sm))
            Text("我的", color = AppColors.brandDeep, fontSize = AppType.sub, fontWeight = FontWeight.W700)
            ChevronRight(tint = AppColors.brandDeep, size = AppSpacing.cardPad)
        }
    }
}

@Composable
private fun DrawerItem(
    icon: ImageVector,
    label: String,
    accent: Color,
    onClick: () -> Unit,
) {
    // The whole row is the click target, and the padding comes after the press modifier, so the
    // padded area also responds.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .xsPressScale(onClick = onClick)
            .padding(horizontal = AppSpacing.cardPad, vertical = AppSpacing.sm),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // 图标：30dp 区块 + 18dp 图标
        Box(
            modifier = Modifier.size(30.dp).clip(RoundedCornerShape(10.dp))
                .background(accent.copy(alpha = 0.12f)),
            contentAlignment = Alignment.Center,
        ) {
            // The label doubles as the icon's content description; the 18dp icon is centred in a
            // 30dp block tinted with the accent at 12% alpha.
            Icon(icon, contentDescription = label, modifier = Modifier.size(18.dp), tint = accent)
        }
        Spacer(Modifier.width(AppSpacing.lg))
        Text(label, color = AppColors.textPrimary, fontSize = AppType.cardTitle, fontWeight = FontWeight.W600)
    }
}
