/*
 * Builds the home screen as one vertically scrolling column of cards. HomeScreen collects the
 * check-in and health flows from ChatViewModel as Compose state and passes their fields down into
 * the card composables. Check-in taps go back up through viewModel::toggleCheckIn, so the screen
 * only reads state and forwards events. Each card wrapper sets its shape, colors, elevation and
 * bottom spacing, then hands its body to a separate content composable. CheckInCircle animates its
 * fill color when done changes, and RingItem animates a progress ring when its value changes.
 */
package app.ui.screens

import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.animation.core.tween
import androidx.compose.foundation.Canvas
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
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
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import app.ai2.ChatViewModel
import com.dorrotix.app.ui.theme.AppColors
import com.dorrotix.app.data.local.entity.HealthEntity

import java.time.LocalDate
import java.time.format.TextStyle
import java.util.Locale

// ═══════════════════════════════════════════════════════════════════════════════════════
//  页头（「你好」+ 日期 + 通知图标 + 头像）
// ═══════════════════════════════════════════════════════════════════════════════════════

@Composable
fun HomeHeader() {
    // The date is read again on every recomposition, so the header only moves to a new day when
    // something recomposes it.
    val today = LocalDate.now()
    // Joins year, month and day with Chinese unit characters, then adds the full weekday name from
    // Locale.CHINESE after a middle dot.
    val dateStr = "${today.year}年${today.monthValue}月${today.dayOfMonth}日" +
            " · ${today.dayOfWeek.getDisplayName(TextStyle.FULL, Locale.CHINESE)}"

    // SpaceBetween puts the greeting column at the start edge and the icon group at the end edge.
    Row(
        Modifier.fillMaxWidth().padding(vertical = 8.dp),
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.SpaceBetween
    ) {
        Column {
            Text("你好，", fontSize = 22.sp, fontWeight = FontWeight.Bold, color = AppColors.textPrimary)
            Text(dateStr, fontSize = 13.sp, color = AppColors.textSecondary)
        }
        Row(
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.spacedBy(12.dp)
        ) {
            Text("🔔", fontSize = 22.sp)
            Box(
                modifier = Modifier.size(40.dp).clip(CircleShape)
                    .background(AppColors.iconBackground),
                contentAlignment = Alignment.Center
            ) {
                // This text is fixed and does not come from any user data; it is drawn in the
                // surface color on the circular iconBackground fill.
                Text("铭", color = AppColors.surface, fontSize = 14.sp, fontWeight = FontWeight.SemiBold)
            }
        }
    }
}

// ═══════════════════════════════════════════════════════════════════════════════════════
//  AI 聊天入口卡
// ═══════════════════════════════════════════════════════════════════════════════════════

@Composable
fun AiChatEntryCard(onClick: () -> Unit) {
    // Because clickable comes after padding in the modifier chain, the 16dp gap below the card is
    // not part of the tap target.
    Card(
        colors = CardDefaults.cardColors(containerColor = AppColors.surface),
        shape = RoundedCornerShape(16.dp),
        elevation = CardDefaults.cardElevation(defaultElevation = 2.dp),
        modifier = Modifier.fillMaxWidth().padding(bottom = 16.dp).clickable(onClick = onClick)
    ) {
        AiChatEntryContent()
    }
}

// ═══════════════════════════════════════════════════════════════════════════════════════
//  人生进度环卡
// ═══════════════════════════════════════════════════════════════════════════════════════

@Composable
fun LifeProgressCard() {
    // This card uses the MaterialTheme surface color and 1dp elevation, while the chat entry card
    // uses AppColors.surface and 2dp.
    Card(
        colors = CardDefaults.cardColors(containerColor = MaterialTheme.colorScheme.surface),
        shape = RoundedCornerShape(16.dp),
        elevation = CardDefaults.cardElevation(defaultElevation = 1.dp),
        modifier = Modifier.fillMaxWidth().padding(bottom = 16.dp)
    ) {
        LifeProgressContent()
    }
}

// ═══════════════════════════════════════════════════════════════════════════════════════
//  环形数据卡
// ═══════════════════════════════════════════════════════════════════════════════════════

@Composable
fun HealthRingCard(steps: Int, heartRate: Int, sleepHours: Float) {
    Card(
        colors = CardDefaults.cardColors(containerColor = MaterialTheme.colorScheme.surface),
        shape = RoundedCornerShape(16.dp),
        elevation = CardDefaults.cardElevation(defaultElevation = 1.dp),
        modifier = Modifier.fillMaxWidth().padding(bottom = 16.dp)
    ) {
        // Builds the content object from the three health values, then calls its invoke inside the
        // Card's content scope.
        with(HealthRingCardContent(steps, heartRate, sleepHours)) { invoke() }
    }
}

// ═══════════════════════════════════════════════════════════════════════════════════════
//  每日自检卡（5 项打卡圆）
// ═══════════════════════════════════════════════════════════════════════════════════════

@Composable
fun CheckInCard(
    morning: Boolean, drink: Boolean, exercise: Boolean, meditate: Boolean, eat: Boolean,
    onOptionSelect: (Int) -> Unit
) {
    // The five Booleans are passed on in order, together with the callback that receives the
    // tapped option's index.
    Card(
        colors = CardDefaults.cardColors(containerColor = MaterialTheme.colorScheme.surface),
        shape = RoundedCornerShape(16.dp),
        elevation = CardDefaults.cardElevation(defaultElevation = 1.dp),
        modifier = Modifier.fillMaxWidth().padding(bottom = 16.dp)
    ) {
        CheckInCardContent(morning, drink, exercise, meditate, eat, onOptionSelect)
    }
}

// ═══════════════════════════════════════════════════════════════════════════════════════
//  时间轴区（近期回顾）
// ═══════════════════════════════════════════════════════════════════════════════════════

@Composable
fun TimelineSection() {
    // The heading sits outside the Card, so the parent column lays it out directly. Unlike the
    // other cards, this one has no bottom padding.
    Text("📖 近期回顾", fontSize = 18.sp, fontWeight = FontWeight.SemiBold, color = AppColors.textPrimary)
    Spacer(Modifier.height(12.dp))
    Card(
        colors = CardDefaults.cardColors(containerColor = MaterialTheme.colorScheme.surface),
        shape = RoundedCornerShape(16.dp),
        elevation = CardDefaults.cardElevation(defaultElevation = 1.dp),
        modifier = Modifier.fillMaxWidth()
    ) {
        TimelineContent()
    }
}

// ═══════════════════════════════════════════════════════════════════════════════════════
//  快捷录入卡（点击切换展开状态）
// ═══════════════════════════════════════════════════════════════════════════════════════

@Composable
fun HealthQuickInputCard(viewModel: ChatViewModel, health: HealthEntity) {
    // The expanded flag lives only while this card stays in composition, and it starts as false
    // again when the card comes back.
    val expanded = remember { mutableStateOf(false) }
    // The toggle lambda is remembered once, so clickable gets the same instance on every
    // recomposition. It stays correct because it closes over the same MutableState.
    val onToggle = remember { { expanded.value = !expanded.value } }

    Card(
        colors = CardDefaults.cardColors(containerColor = MaterialTheme.colorScheme.surface),
        shape = RoundedCornerShape(16.dp),
        elevation = CardDefaults.cardElevation(defaultElevation = 1.dp),
        modifier = Modifier.fillMaxWidth().padding(bottom = 16.dp).clickable(onClick = onToggle)
    ) {
        // The MutableState itself is passed, not its current value, so the content composable
        // reads the live flag.
        HealthQuickInputContent(health, expanded, viewModel)
    }
}

@Composable
fun HomeScreen(viewModel: ChatViewModel, onElderToggle: () -> Unit, onAiChat: () -> Unit) {
    // The remembered scroll state keeps the scroll position across recompositions.
    val scrollState = rememberScrollState()

    // The no-argument collectAsState takes a StateFlow, so the first frame uses the flow's current
    // value. Each later emission recomposes this screen.
    val checkIn by viewModel.checkInFlow.collectAsState()
    val health by viewModel.healthFlow.collectAsState()

    // verticalScroll comes before padding, so the 20dp side padding is applied to the scrolling
    // content rather than to the viewport.
    Column(
        Modifier
            .fillMaxSize().verticalScroll(scrollState).padding(horizontal = 20.dp),
        verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.Start
    ) {
        Spacer(Modifier.height(8.dp))

        HomeHeader()

        AiChatEntryCard(onClick = onAiChat)

        LifeProgressCard()

        HealthRingCard(
            steps = health.steps,
            heartRate = health.heartRate,
            sleepHours = health.sleepHours
        )

        // The five check-in flags map to the card's parameters in a fixed order. The Int index
        // that the card reports goes to toggleCheckIn unchanged, so the card and the view model
        // must agree on that index order.
        CheckInCard(
            morning = checkIn.doneEarly,
            drink = checkIn.doneWater,
            exercise = checkIn.doneExercise,
            meditate = checkIn.doneMeditate,
            eat = checkIn.doneDiet,
            onOptionSelect = viewModel::toggleCheckIn
        )

        TimelineSection()

        // The whole health entity is passed here, while the ring card above receives only three of
        // its fields.
        HealthQuickInputCard(viewModel, health)

        Spacer(Modifier.height(16.dp))

        // ElderToggleLabel supplies the button's content, and the button spans the full width in
        // the secondary text color.
        TextButton(
            onClick = onElderToggle, modifier = Modifier.fillMaxWidth(),
            colors = ButtonDefaults.textButtonColors(contentColor = AppColors.textSecondary),
            content = { ElderToggleLabel() }
        )

        Spacer(Modifier.height(20.dp))
    }
}

@Composable
fun CheckInCircle(emoji: String, name: String, done: Boolean, onClick: () -> Unit) {
    // The fill tweens to the new color over 300ms each time done flips. The empty label is only a
    // tooling tag.
    val bgColor by androidx.compose.animation.animateColorAsState(
        if (done) AppColors.accent else androidx.compose.ui.graphics.Color(0xFFF0EDE8),
        tween(300),
        label = ""
    )

    // The clickable sits on the whole column, so tapping the name toggles the item as well as
    // tapping the circle.
    Column(
        Modifier.clickable(onClick = onClick),
        verticalArrangement = Arrangement.spacedBy(4.dp),
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        Box(
            Modifier.size(54.dp).clip(CircleShape).background(bgColor),
            contentAlignment = Alignment.Center
        ) {
            androidx.compose.material3.Text(
                emoji,
                fontSize = 26.sp
            )
        }
        androidx.compose.material3.Text(
            name,
            fontSize = 10.sp,
            color = if (done) AppColors.accent else AppColors.textSecondary,
            fontWeight = FontWeight.Medium, textAlign = TextAlign.Center
        )
    }
}

@Composable
fun RingItem(label: String, progress: Float, value: String, subtitle: String, color: Color) {
    // Clamps the input so the sweep never goes past a full circle or below zero. For example, 1.3
    // becomes 1.0 and draws a full ring, while -0.2 becomes 0.
    val targetProgress = progress.coerceIn(0f, 1f)
    // Any change in the clamped target animates over 1000ms from wherever the ring currently is.
    val animatedProgress = animateFloatAsState(targetValue = targetProgress, animationSpec = tween(1000), label = "")

    Column(
        Modifier, verticalArrangement = Arrangement.spacedBy(4.dp),
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        // The Canvas fills this 60dp box, and the value text is centered on top of the ring.
        Box(Modifier.size(60.dp), contentAlignment = Alignment.Center) {
            // 从正上方开始顺时针绘制进度环
            Canvas(Modifier.fillMaxSize(), onDraw = remember<DrawScope.() -> Unit>(animatedProgress, color) {
                {
                    // The draw lambda is remembered with the State object and color as keys and
                    // reads animatedProgress.value at draw time. Animation frames therefore only
                    // redraw the canvas without recomposing the composable.
                    val ringColor = color
                    val strokeWidth = 6.dp.toPx()
                    // A stroke is centered on its path, so shrinking the arc by the full stroke
                    // width and offsetting it by half keeps the ring inside the bounds. For
                    // example, a 60dp box with a 6dp stroke gives a 54dp arc drawn at a 3dp
                    // offset.
                    val arcSize = Size(size.width - strokeWidth, size.height - strokeWidth)
                    val topLeft = Offset(strokeWidth / 2f, strokeWidth / 2f)
                    // Draws a faint full-circle track at 15% alpha, so the unfilled part of the
                    // ring stays visible.
                    drawArc(
                        color = ringColor.copy(alpha = 0.15f), startAngle = -90f, sweepAngle = 360f,
                        useCenter = false, topLeft = topLeft, size = arcSize,
                        style = Stroke(width = strokeWidth, cap = StrokeCap.Round)
                    )
                    // A start angle of -90° is the top of the circle, and positive sweeps run
                    // clockwise. For example, progress 0.25 sweeps 90°, a quarter of the ring
                    // ending at the right side.
                    drawArc(
                        color = ringColor, startAngle = -90f, sweepAngle = 360f * animatedProgress.value,
                        useCenter = false, topLeft = topLeft, size = arcSize,
                        style = Stroke(width = strokeWidth, cap = StrokeCap.Round)
                    )
                }
            })
            // 进度文字叠加
            Text(value, fontSize=16.sp, fontWeight=FontWeight.SemiBold, color=AppColors.textPrimary)
        }

        // The label and subtitle sit under the ring in smaller type, using secondary and tertiary
        // text colors.
        Text(label, fontSize=11.sp, color=AppColors.textSecondary)
        Text(subtitle, fontSize=10.sp, color=AppColors.textTertiary)
    }
}
