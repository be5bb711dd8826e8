/*
 * Builds the task-center screen, which derives four task completion flags from the view model's
 * state flows, shows the combined point balance and lists the tasks with their status. Each
 * recomposition rebuilds the task list from the latest collected values. A LaunchedEffect then
 * asks the view model to claim points for every finished task whose claim key is not yet in the
 * claimed set. TaskRow draws one task and picks between a points badge and a jump button based on
 * its done flag. Navigation leaves the screen only through the onBack, onGoLife and onGoFamily
 * callbacks.
 */
package com.dorrotix.app.ui.screens

import androidx.compose.foundation.BorderStroke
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
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.dorrotix.app.data.repository.AppRepository
import com.dorrotix.app.ui.components.XsIcons
import com.dorrotix.app.ui.components.xsPressScale
import com.dorrotix.app.ui.theme.AppColors
import com.dorrotix.app.ui.theme.AppShapes
import com.dorrotix.app.ui.theme.AppSpacing
import com.dorrotix.app.ui.theme.AppType
import com.dorrotix.app.ui.theme.cardShadow
import com.dorrotix.app.ui.theme.warmBgBrush
import com.dorrotix.app.viewmodel.AppViewModel

/** 任务中心：展示「我的积分 + 今日任务」。
 *
 * 四个任务的完成判定：
 *  - today_record 今日记录：今日步数/心率/睡眠/心情任一有数据即已记录；
 *  - invite_family 邀请家人：我的家庭至少有 2 名成员；
 *  - complete_profile 完善家人档案：有非本人的家人，或本人已填出生年份；
 *  - add_memory 写家族记忆：家族时间轴下至少有 1 条事件。
 * 已完成且未领取的任务会通过 claimTaskIfNeeded 领取积分。 */
@Composable
fun TaskCenterScreen(
    viewModel: AppViewModel,
    onBack: () -> Unit,
    // 任务跳转回调：生活记录 / 家庭页。
    onGoLife: () -> Unit,
    onGoFamily: () -> Unit
) {
    // Each collectAsState subscription recomposes the screen when its flow emits, so completion
    // flags and points update live. A null health, family or event list counts as "not done"
    // rather than failing.
    val health by viewModel.health.collectAsState()
    val members by viewModel.members.collectAsState()
    val familyEvents by viewModel.familyEvents.collectAsState()
    val myFamily by viewModel.myFamily.collectAsState()
    val pointBalance by viewModel.pointBalance.collectAsState()
    val localPoints by viewModel.localPoints.collectAsState()
    val claimedTasks by viewModel.claimedTasks.collectAsState()
    // The day key goes into the daily task's claim key, so today_record can be claimed again each
    // day while the other three keys are fixed and claimable once.
    val todayKey = AppRepository.todayKey()
    // ——— 任务完成判定 ———
    // today_record 今日记录：今日任一指标有数据即为已记录。
    val recordedToday = listOf(
        (health?.steps ?: 0) > 0,
        (health?.heartRate ?: 0) > 0,
        (health?.sleepHours ?: 0f) > 0f,
        (health?.mood ?: 0) > 0
    ).any { it }
    // complete_profile 完善家人档案：有任一非本人的家人即完成；否则看本人是否已填出生年份。
    val profileCompleted = members.any { !it.isSelf } ||
        (members.firstOrNull { it.isSelf }?.birthYear ?: 0) > 0
    // add_memory 添加家庭记忆：家族时间轴 familyEvents 下有至少 1 条事件/纪念日。
    val anyMemory = familyEvents.orEmpty().isNotEmpty()
    // invite_family 邀请家人：我的家庭至少有 2 名成员，即已有家人加入。
    val familyList = myFamily
    // A null family or null member list gives size 0, so the task stays undone. A family with
    // exactly two members (you and one relative) is enough.
    val inviteCompleted = (familyList?.members?.size ?: 0) >= 2
    // Arguments are positional: id, claim key, icon, accent colour, title, description, points,
    // done flag, button label and navigation action. For example, on a day whose key is K, the
    // first task's claim key is "today_record:K" and it is worth 10 points once any health metric
    // is above zero.
    val tasks0 = listOf(
        TaskCenterTask("today_record", "today_record:$todayKey", XsIcons.pencil, AppColors.catHealthSolid,
            "今日记录 1 条生活数据", "记一次睡眠 / 步数 / 心情", 10, recordedToday, "去记录", onGoLife),
        TaskCenterTask("invite_family", "invite_family", XsIcons.userPlus, AppColors.catMemorySolid,
            "邀请家人加入", "和家人共建一个家，双方都得积分", 100, inviteCompleted, "去邀请", onGoFamily),
        TaskCenterTask("complete_profile", "complete_profile", XsIcons.family, AppColors.catAnniversarySolid,
            "完善家人档案", "为家人填好关系 / 出生年份，记录按人存档", 20, profileCompleted, "去完善", onGoFamily),
        TaskCenterTask("add_memory", "add_memory", XsIcons.article, AppColors.catPhotoSolid,
            "写一条家族记忆", "把一件家事存进家族时间轴", 15, anyMemory, "去写", onGoFamily)
    )
    // 积分发放：已完成且尚未领取的任务在副作用里领取，不阻塞页面渲染。
    LaunchedEffect(tasks0.map { "${it.claimKey}:${it.done}" }) {
        // The effect key is the list of "claimKey:done" strings, so the effect restarts only when
        // a task flips to done or the day key changes. Ordinary recompositions do not restart it.
        tasks0.forEach { task ->
            if (task.done && task.claimKey !in claimedTasks.orEmpty()) {
                // The skip check reads claimedTasks as captured when this effect started, so
                // whatever the call name suggests, repeat requests still depend on
                // claimTaskIfNeeded itself.
                viewModel.claimTaskIfNeeded(task.claimKey, task.points)
            }
        }
    }
    // A negative backend balance is clamped to zero before local points are added. For example, a
    // balance of -5 with 30 local points shows 30, and a balance of 120 with null local points
    // shows 120.
    val backendPoints = pointBalance.coerceAtLeast(0)
    val totalPoints = backendPoints + (localPoints ?: 0)
    // This counts finished tasks whether or not they have been claimed, e.g. two done tasks show
    // "已完成 2/4".
    val doneCount = tasks0.count { it.done }
    // The whole page scrolls as one column, so the task card is built eagerly rather than lazily,
    // which is fine for four rows.
    Column(Modifier.fillMaxSize().background(warmBgBrush).verticalScroll(rememberScrollState())) {
        // 顶栏：返回按钮 + 标题 + 奖杯图标。
        Row(Modifier.fillMaxWidth().padding(horizontal = AppSpacing.md, vertical = AppSpacing.sm), verticalAlignment = Alignment.CenterVertically) {
            IconButton(onClick = onBack, modifier = Modifier.size(44.dp)) {
                Icon(XsIcons.back, "返回", tint = AppColors.textPrimary)
            }
            Text("任务中心", color = AppColors.textPrimary, fontSize = AppType.title, fontWeight = FontWeight.W700)
            Spacer(Modifier.weight(1f))
            Icon(XsIcons.trophy, null, Modifier.size(AppSpacing.xxl), tint = AppColors.catPhotoSolid)
            Spacer(Modifier.width(AppSpacing.lg))
        }
        Column(Modifier.padding(horizontal = AppSpacing.xl)) {
            // The shadow is applied before clip so it is drawn outside the rounded card shape
            // rather than being cut off by it.
            Box(Modifier.fillMaxWidth().cardShadow(AppShapes.card).clip(AppShapes.card)
                .background(Brush.linearGradient(listOf(AppColors.headerGradStart, AppColors.headerGradEnd)))
                .padding(AppSpacing.xl)) {
                Row(verticalAlignment = Alignment.CenterVertically) {
                    Box(Modifier.size(48.dp).clip(AppShapes.chip).background(AppColors.bgCard), contentAlignment = Alignment.Center) {
                        Icon(XsIcons.gift, null, Modifier.size(26.dp), tint = AppColors.brand)
                    }
                    Spacer(Modifier.width(AppSpacing.lg))
                    Column {
                        Text("我的积分", color = AppColors.textSecondary, fontSize = AppType.sub)
                        Spacer(Modifier.height(AppSpacing.xxs))
                        Text("$totalPoints", color = AppColors.textPrimary, fontSize = AppType.number, fontWeight = FontWeight.W700)
                        Spacer(Modifier.height(AppSpacing.xxs))
                        Text("积分不可提现", color = AppColors.textSecondary, fontSize = AppType.sub)
                    }
                }
            }
            // ——— 今日任务 ———
            Spacer(Modifier.height(AppSpacing.xxl))
            Row(verticalAlignment = Alignment.CenterVertically) {
                Text("今日任务", color = AppColors.textPrimary, fontSize = AppType.cardTitle, fontWeight = FontWeight.W700)
                Spacer(Modifier.weight(1f))
                Text("已完成 $doneCount/${tasks0.size}", color = AppColors.textTertiary, fontSize = AppType.sub)
            }
            Spacer(Modifier.height(AppSpacing.md))
            Surface(Modifier.fillMaxWidth().cardShadow(), shape = AppShapes.card, color = AppColors.bgCard, border = BorderStroke(AppSpacing.hairline, AppColors.cardBorder)) {
                Column(Modifier.fillMaxWidth()) {
                    // A divider is drawn only between rows, never after the last one, because
                    // index is compared with lastIndex.
                    tasks0.forEachIndexed { index, task ->
                        TaskRow(task)
                        if (index < tasks0.lastIndex) {
                            HorizontalDivider(Modifier.padding(start = 76.dp, end = AppSpacing.cardPad), thickness = 0.5.dp, color = AppColors.divider)
                        }
                    }
                }
            }
            Spacer(Modifier.height(AppSpacing.lg))
            Text("积分由真实任务发放，仅用于家庭服务抵扣；本页不做任何提现。", color = AppColors.textTertiary, fontSize = AppType.sub)
            Spacer(Modifier.height(28.dp))
        }
    }
}

/**
 * Draws one task row: a tinted icon tile, the title and a description capped at two lines, then
 * either a points badge or an action button.
 */
@Composable
private fun TaskRow(task: TaskCenterTask) {
    Row(Modifier.fillMaxWidth().padding(horizontal = AppSpacing.cardPad, vertical = AppSpacing.lg), verticalAlignment = Alignment.CenterVertically) {
        Box(Modifier.size(44.dp).background(task.accent.copy(alpha = 0.14f), AppShapes.chip), contentAlignment = Alignment.Center) {
            // A finished task swaps its own icon for a check mark but keeps its accent tint.
            Icon(if (task.done) XsIcons.checkCircle else task.icon, null, Modifier.size(AppSpacing.xxl), tint = task.accent)
        }
        Spacer(Modifier.width(AppSpacing.lg))
        Column(Modifier.weight(1f)) {
            Text(task.title, color = AppColors.textPrimary, fontSize = AppType.body, fontWeight = FontWeight.W600)
            Spacer(Modifier.height(3.dp))
            Text(task.desc, color = AppColors.textSecondary, fontSize = AppType.sub, maxLines = 2)
        }
        Spacer(Modifier.width(AppSpacing.md))
        // The badge shown for a done task has no click handler, so only unfinished tasks can
        // navigate. Their button passes task.action as the onClick of xsPressScale.
        if (task.done) {
            // 已完成：显示已得积分标记。
            Box(Modifier.clip(AppShapes.pill).background(AppColors.catHealthSoft).padding(horizontal = AppSpacing.md, vertical = AppSpacing.sm)) {
                Text("已得 +${task.points}", color = AppColors.catHealthInk, fontSize = AppType.sub, fontWeight = FontWeight.W700)
            }
        } else {
            // 未完成：行内按钮，直接跳转到对应入口。
            Box(Modifier.xsPressScale(shape = AppShapes.pill, onClick = task.action).clip(AppShapes.pill).background(AppColors.brandFillSoft)
                .padding(horizontal = AppSpacing.lg, vertical = 7.dp)) {
                Text(task.actionLabel, color = AppColors.onBrandFill, fontSize = AppType.sub, fontWeight = FontWeight.W700)
            }
        }
    }
}
