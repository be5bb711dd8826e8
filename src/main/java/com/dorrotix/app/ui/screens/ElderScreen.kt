/*
 * Builds a large-print, single-column scrolling screen from the view model's health and check-in
 * state. The screen also offers a dial button and an exit action. Both flows are read with
 * collectAsState, so each new value from viewModel.health or viewModel.checkIn recomposes the
 * screen. ElderCard wraps each section in a white elevated card, and ElderStat stacks a value
 * above its label inside the first card. The second card always shows a fixed placeholder, and
 * what exiting does is left entirely to the onExitElder callback supplied by the caller.
 */
package com.dorrotix.app.ui.screens

import android.content.Intent
import android.net.Uri
import android.widget.Toast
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
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.dorrotix.app.ui.components.XsIcons
import com.dorrotix.app.ui.theme.AppColors
import com.dorrotix.app.ui.theme.AppShadows
import com.dorrotix.app.ui.theme.AppShapes
import com.dorrotix.app.ui.theme.AppSpacing
import com.dorrotix.app.ui.theme.AppType
import com.dorrotix.app.viewmodel.AppViewModel

@Composable
fun ElderScreen(viewModel: AppViewModel, onExitElder: () -> Unit) {
    val scroll = rememberScrollState()
    val context = LocalContext.current
    val health by viewModel.health.collectAsState()
    val checkIn by viewModel.checkIn.collectAsState()

    // Any one positive metric is enough to show the stats row; when all three are zero or
    // negative, the whole row is replaced by the placeholder message in the else branch.
    val hasHealth = health.heartRate > 0 || health.sleepHours > 0f || health.steps > 0
    // Counts how many of the five check-in flags are true, so the result is always between 0 and
    // 5.
    val doneCount = listOf(checkIn.doneEarly, checkIn.doneWater, checkIn.doneExercise, checkIn.doneMeditate, checkIn.doneDiet).count { it }

    Column(
        Modifier.fillMaxSize().verticalScroll(scroll).padding(horizontal = AppSpacing.xl),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        // The spacer takes the status bar's height so the header starts below it even though the
        // column draws from the top edge.
        Spacer(Modifier.statusBarsPadding())
        Spacer(Modifier.height(AppSpacing.md))

        Row(
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.spacedBy(AppSpacing.md),
        ) {
            Icon(XsIcons.elder, null, Modifier.size(34.dp), tint = AppColors.brand)
            Text(
                "长辈模式",
                color = AppColors.textPrimary,
                fontSize = AppType.title,
                fontWeight = FontWeight.W700,
            )
        }
        Text(
            "由家人为你设置，重要信息一目了然",
            color = AppColors.textSecondary,
            fontSize = AppType.cardTitle,
        )

        Spacer(Modifier.height(AppSpacing.xl))

        // Today's info
        ElderCard {
            Row(verticalAlignment = Alignment.CenterVertically, horizontalArrangement = Arrangement.spacedBy(AppSpacing.sm)) {
                Icon(XsIcons.life, null, Modifier.size(26.dp), tint = AppColors.catHealthSolid)
                Text("今日记录", color = AppColors.textPrimary, fontSize = AppType.section, fontWeight = FontWeight.W700)
            }
            Spacer(Modifier.height(AppSpacing.lg))
            if (hasHealth) {
                Row(Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.SpaceEvenly, verticalAlignment = Alignment.Top) {
                    // Integer division gives whole thousands and the first decimal digit,
                    // truncated rather than rounded: 12,345 steps becomes "12.3k", 999 becomes
                    // "0.9k", and 50 becomes "0.0k".
                    ElderStat(
                        if (health.steps > 0) "${health.steps / 1000}.${(health.steps % 1000) / 100}k" else "--",
                        "步数",
                    )
                    // A non-positive heart rate shows "--" even when other metrics are present.
                    ElderStat(
                        if (health.heartRate > 0) health.heartRate.toString() else "--",
                        "心率",
                    )
                    // toInt truncates, so 7.9 hours shows "7h" and any value between 0 and 1, such
                    // as 0.5, shows "0h" rather than "--".
                    ElderStat(
                        if (health.sleepHours > 0f) "${health.sleepHours.toInt()}h" else "--",
                        "睡眠",
                    )
                }
                // This line is nested in the hasHealth branch, so the check-in count is hidden
                // whenever all three health metrics are missing, even if some flags are true.
                if (doneCount > 0) {
                    Spacer(Modifier.height(AppSpacing.md))
                    Text("今日已记录 $doneCount 项", color = AppColors.catDailySolid, fontSize = AppType.body)
                }
            } else {
                Text(
                    "今天还没有记录\n家人回到主界面完成录入后，这里会自动展示",
                    color = AppColors.textSecondary,
                    fontSize = AppType.body,
                )
            }
        }

        // Schedule
        ElderCard {
            Row(verticalAlignment = Alignment.CenterVertically, horizontalArrangement = Arrangement.spacedBy(AppSpacing.sm)) {
                Icon(XsIcons.remind, null, Modifier.size(26.dp), tint = AppColors.catDailySolid)
                Text("今日情况", color = AppColors.textPrimary, fontSize = AppType.section, fontWeight = FontWeight.W700)
            }
            Spacer(Modifier.height(AppSpacing.lg))
            // This box reads no state, so its text is identical on every composition.
            Box(
                Modifier.fillMaxWidth().clip(AppShapes.small).background(AppColors.bgSection)
                    .padding(AppSpacing.lg),
                contentAlignment = Alignment.Center,
            ) {
                Text(
                    "今日暂无记录\n添加习惯后将在这里查看",
                    color = AppColors.textSecondary,
                    fontSize = AppType.cardTitle,
                )
            }
        }

        // SOS — one tap, no confirm
        Button(
            onClick = {
                try {
                    // ACTION_DIAL only opens the dialer with the number filled in and leaves
                    // placing the call to the user, so no call permission is needed here.
                    val intent = Intent(Intent.ACTION_DIAL).apply { data = Uri.parse("tel:120") }
                    context.startActivity(intent)
                } catch (_: Exception) {
                    // startActivity throws when no installed app handles the dial intent; catching
                    // every exception turns that failure into a short toast instead of a crash.
                    Toast.makeText(context, "无法启动拨号", Toast.LENGTH_SHORT).show()
                }
            },
            modifier = Modifier.fillMaxWidth().height(60.dp).padding(top = AppSpacing.xl),
            shape = AppShapes.pill,
            colors = ButtonDefaults.buttonColors(containerColor = AppColors.catContact),
            elevation = ButtonDefaults.buttonElevation(defaultElevation = AppShadows.l2),
        ) {
            Icon(XsIcons.phone, null, tint = Color.White)
            Spacer(Modifier.width(10.dp))
            Text("紧急联络", color = Color.White, fontSize = AppType.cardTitle, fontWeight = FontWeight.W700)
        }

        // The click hands control straight to the caller's callback; this screen changes no state
        // of its own on exit.
        TextButton(
            onClick = onExitElder,
            modifier = Modifier.align(Alignment.CenterHorizontally).padding(top = AppSpacing.xl),
        ) {
            Text("退出长辈模式", color = AppColors.textSecondary, fontSize = AppType.cardTitle)
        }

        Spacer(Modifier.height(AppSpacing.xl))
    }
}

/**
 * The bottom padding spaces consecutive cards apart, and the inner Column makes several children
 * passed in content stack vertically with uniform inner padding.
 */
@Composable
private fun ElderCard(content: @Composable () -> Unit) {
    Card(
        Modifier.fillMaxWidth().padding(bottom = AppSpacing.xl),
        shape = AppShapes.card,
        colors = CardDefaults.cardColors(containerColor = Color.White),
        elevation = CardDefaults.cardElevation(defaultElevation = AppShadows.l1),
    ) { Column(Modifier.padding(AppSpacing.xxl)) { content() } }
}

/**
 * Callers pass "--" as value when a metric is missing, so this composable never checks for empty
 * or absent data itself.
 */
@Composable
private fun ElderStat(value: String, label: String) {
    Column(horizontalAlignment = Alignment.CenterHorizontally) {
        Text(
            value,
            color = AppColors.textPrimary,
            fontSize = AppType.number,
            fontWeight = FontWeight.W700,
        )
        Text(label, color = AppColors.textSecondary, fontSize = AppType.body)
    }
}
