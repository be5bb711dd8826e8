/*
 * Composes the profile page as one vertically scrolling column: a header with an avatar circle, a
 * title and a settings button, then a card of this week's check-ins, a privacy card and two
 * buttons. Its data comes from ChatViewModel. recentWeekFlow is collected as Compose state, so the
 * check-in card recomposes whenever that flow emits. The visibility button calls toggleVisibility
 * on the same view model. Elder mode and settings are not handled here; they go up through the
 * onElderToggle and onSettings callbacks.
 */
package app.ui.screens

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp
import androidx.compose.ui.unit.dp
import app.ai2.ChatViewModel
import com.dorrotix.app.ui.theme.AppColors

/**
 * 我的页：
 *   - 上半部：头像 + 标题 + 设置图标
 *   - 主区：本周打卡
 *   - 底部：隐私中心 + 长辈模式切换 + 可见性切换
 */
@Composable
fun ProfileScreen(
    viewModel: ChatViewModel,
    onElderToggle: () -> Unit,
    onSettings: () -> Unit,
) {
    // The scroll state is remembered so the scroll offset survives recomposition. It is handed to
    // verticalScroll below, so the whole column scrolls when its content is taller than the
    // screen.
    val scroll = rememberScrollState()
    // 订阅全部条目流（结果不使用）
    @Suppress("UNUSED_VARIABLE")
    val dummy = viewModel.allEntriesFlow.collectAsState()

    // verticalScroll comes before padding in the modifier chain, so the 20dp side padding is
    // applied inside the scrolling area rather than around it.
    Column(
        modifier = Modifier
            .fillMaxSize()
            .verticalScroll(scroll)
            .padding(horizontal = 20.dp),
    ) {
        Spacer(Modifier.height(8.dp))

        // 头像 + 标题行
        Row(
            Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // This inner row keeps the avatar and titles 16dp apart, while the outer SpaceBetween
            // row pushes the settings button to the far edge.
            Row(verticalAlignment = Alignment.CenterVertically, horizontalArrangement = Arrangement.spacedBy(16.dp)) {
                // The box is clipped to a circle before its background is drawn, so the 56dp fill
                // is round rather than square.
                Box(
                    Modifier
                        .size(56.dp)
                        .clip(CircleShape)
                        .background(AppColors.PrimaryLight),
                    contentAlignment = Alignment.Center,
                ) {
                    Text(text = "\u5b89", fontSize = 28.sp, fontWeight = FontWeight.W600, color = AppColors.brand)
                }
                Column {
                    Text(text = "我的", fontSize = 20.sp, fontWeight = FontWeight.W700, color = AppColors.textPrimary)
                    Text(text = "v1 本地版 · 数据仅存本机", fontSize = 14.sp, color = AppColors.textSecondary)
                }
            }
            // 设置齿轮
            IconButton(onClick = onSettings) {
                Text(text = "\u2699", fontSize = 18.sp)
            }
        }

        Spacer(Modifier.height(12.dp))

        // ── 本周打卡 ──
        val dailyThoughts = viewModel.recentWeekFlow.collectAsState()
        Text(text = "\uD83D\uDCC5 本周打卡", fontSize = 18.sp, fontWeight = FontWeight.W600, color = AppColors.textPrimary)
        Spacer(Modifier.height(8.dp))
        Card(
            shape = RoundedCornerShape(16.dp),
            colors = CardDefaults.cardColors(containerColor = MaterialTheme.colorScheme.surface),
            elevation = CardDefaults.cardElevation(defaultElevation = 1.dp),
        ) {
            Column(modifier = Modifier.padding(12.dp)) {
                // dailyThoughts.value is read here, inside the card. Each new emission of
                // recentWeekFlow therefore recomposes CheckInWeekCard with the new value.
                CheckInWeekCard(dailyThoughts.value)
            }
        }

        // 隐私中心
        Spacer(Modifier.height(20.dp))
        Text(text = "\uD83D\uDD10 隐私中心", fontSize = 18.sp, fontWeight = FontWeight.W600, color = AppColors.textPrimary)
        Spacer(Modifier.height(12.dp))
        // The muted container and zero elevation set the privacy card apart from the raised
        // check-in card above it.
        Card(
            shape = RoundedCornerShape(16.dp),
            colors = CardDefaults.cardColors(containerColor = AppColors.SurfaceMuted),
            elevation = CardDefaults.cardElevation(defaultElevation = 0.dp),
        ) {
            Column {
                ClickableRow("数据全程本地加密", "所有数据存本机加密仓") {}
                ClickableRow("不联网 · 不收集 · 不分析", "") {}
                ClickableRow("一键抹掉", "") {}
            }
        }

        // The button below is 52dp tall with a 100dp corner radius. The radius is larger than the
        // 26dp half-height, so the ends are drawn as full semicircles. Its border copies the
        // default outlined border and swaps only the brush for a fixed light color.
        Spacer(Modifier.height(16.dp))

        // 主按钮 · 长辈模式
        OutlinedButton(
            onClick = onElderToggle,
            modifier = Modifier
                .fillMaxWidth()
                .height(52.dp),
            shape = RoundedCornerShape(100.dp),
            colors = ButtonDefaults.outlinedButtonColors(contentColor = AppColors.textPrimary),
            border = ButtonDefaults.outlinedButtonBorder.copy(brush = SolidColor(Color(0xFFE8E5E0))),
        ) { Text(text = "长辈模式", fontSize = 16.sp, fontWeight = FontWeight.W600) }

        // The text button below calls the view model directly rather than a callback, so the
        // visibility change stays inside ChatViewModel.
        Spacer(Modifier.height(12.dp))

        // 次按钮 · 切可见性
        TextButton(
            onClick = { viewModel.toggleVisibility() },
            modifier = Modifier.fillMaxWidth().height(48.dp),
        ) { Text(text = "切换可见性", fontSize = 14.sp, color = AppColors.textSecondary) }

        // This trailing spacer leaves room below the last button when the column is scrolled to
        // its end.
        Spacer(Modifier.height(20.dp))
    }
}
