/*
 * Shows either the tree hole home or one section page, chosen by a locally remembered section. An
 * incoming request is copied into that state by an effect. Choosing from the home list, pressing
 * back or a page's close callback then changes or clears it.
 */
package com.dorrotix.app.ui.screens

import androidx.activity.compose.BackHandler
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import com.dorrotix.app.viewmodel.AppViewModel
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Text
import androidx.compose.runtime.collectAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import com.dorrotix.app.ui.components.XsIcons
import com.dorrotix.app.ui.theme.AppColors
import com.dorrotix.app.ui.theme.AppLine
import com.dorrotix.app.ui.theme.AppSpacing
import com.dorrotix.app.ui.theme.AppType
import com.dorrotix.app.ui.theme.warmBgBrush
import java.time.LocalDate
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material3.Icon
import androidx.compose.material3.Surface
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.unit.dp
import com.dorrotix.app.ui.components.EmptyState
import com.dorrotix.app.ui.components.ChevronRight
import com.dorrotix.app.ui.components.xsPressScale
import com.dorrotix.app.ui.theme.AppShapes
import com.dorrotix.app.ui.theme.cardShadow
import androidx.compose.material3.LocalTextStyle
import androidx.compose.material3.OutlinedTextField
import com.dorrotix.app.ui.components.ChartPoint
import com.dorrotix.app.ui.components.TrendBarChart
import androidx.compose.foundation.clickable
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.ui.draw.clip
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material3.IconButton

// Shows the tree hole home, or the open section page. A requested section is opened once
// and then reported back through onRequestHandled.
@Composable
fun TreeHoleScreen(
    viewModel: AppViewModel,
    request: TreeHoleSection? = null,
    requestAutoRecord: Boolean = false,
    onRequestHandled: () -> Unit = {},
    onGoFamily: () -> Unit = {},
) {
    var section by remember { mutableStateOf<TreeHoleSection?>(null) }
    var requestSleepSetup by remember { mutableStateOf(false) }

    val closeSection = {
        section = null
        requestSleepSetup = false
    }
    // Back is intercepted only while a section is open, so on the home list it passes to outer
    // handlers.
    BackHandler(enabled = section != null, onBack = closeSection)

    // Keyed on request, so it runs again only when the request value changes.
    LaunchedEffect(request) {
        if (request != null) {
            section = request
            // True only for HEALTH with auto-record; a MOOD request with requestAutoRecord true
            // leaves it false.
            requestSleepSetup = requestAutoRecord && request == TreeHoleSection.HEALTH
            onRequestHandled()
        }
    }

    when (section) {
        null -> TreeHoleHome(
            viewModel,
            {
                section = it
                // A section picked on the home list never asks for sleep setup.
                requestSleepSetup = false
            },
        )
        TreeHoleSection.MOOD -> MoodPage(viewModel, { section = null }, onGoFamily)
        TreeHoleSection.SOCIAL -> SocialPage(viewModel, { section = null }, onGoFamily)
        TreeHoleSection.DIET -> DietPage(viewModel, { section = null })
        TreeHoleSection.HEALTH -> HealthScreen(
            viewModel,
            { section = null },
            requestSleepSetup,
        )
    }
}

/*
 * Renders the tree-hole home screen: a scrolling column with a title, a subtitle, four category
 * cards (mood, social, diet, daily health) and a closing privacy note. TreeHoleHome collects four
 * state flows from AppViewModel and derives small counts from them. It gives each HoleCard its
 * status lines and a highlight flag that is true when that category has nothing recorded. Tapping
 * a card only calls onOpen with the matching TreeHoleSection, so the caller decides what opening a
 * section means.
 */
/**
 * Stateless apart from the collected flows; any new emission from the view model recomposes the
 * whole screen, so the counts below are always recomputed from current values.
 */
@Composable
private fun TreeHoleHome(viewModel: AppViewModel, onOpen: (TreeHoleSection) -> Unit) {
    // collectAsState subscribes for as long as this composable stays in the composition, and each
    // value read here triggers recomposition when it changes.
    val health by viewModel.health.collectAsState()
    val diet by viewModel.diet.collectAsState()
    val monthly by viewModel.monthlyHealth.collectAsState()
    val events by viewModel.familyEvents.collectAsState()

    // 近 7 天（含今天）记过心情的天数
    val weekAgo = LocalDate.now().minusDays(6).toString()
    // weekAgo comes from LocalDate.toString, which is ISO yyyy-MM-dd, so the string comparison
    // follows date order only if dateKey uses that same zero-padded format. minusDays(6) plus
    // today gives a seven-day window, and entries with mood 0 are skipped as unrecorded.
    val recentMoodDays = monthly.count { it.mood > 0 && it.dateKey >= weekAgo }
    // Counts how many of the four daily fields are non-zero, from 0 to 4; mood is included even
    // though the daily card's subtitle names only steps, heart rate and sleep. With steps 3000 and
    // sleep 7.5 and the rest at zero, the count is 2.
    val healthItems = listOf(
        health.steps > 0, health.heartRate > 0,
        health.sleepHours > 0f, health.mood > 0,
    ).count { it }

    // verticalScroll lets the column grow past the screen height instead of clipping the lower
    // cards and the privacy note.
    Column(
        modifier = Modifier
            .fillMaxSize()
            .background(brush = warmBgBrush)
            .verticalScroll(rememberScrollState())
    ) {

        Spacer(modifier = Modifier.height(AppSpacing.sm))

        // 标题行
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = AppSpacing.xl),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically
        ) {
            Text(
                text = "树洞",
                color = AppColors.textPrimary,
                fontSize = AppType.title,
                fontWeight = FontWeight.W700
            )
            // The weighted spacer takes all remaining row width after the title, keeping the title
            // pinned to the start.
            Spacer(modifier = Modifier.weight(1f))
        }

        Spacer(modifier = Modifier.height(AppSpacing.sm))

        Text(
            text = "你的私人角落，只有你和家人看得见",
            fontSize = AppType.sub,
            color = AppColors.textSecondary,
            lineHeight = AppLine.sub,
            modifier = Modifier.padding(horizontal = AppSpacing.xl)
        )

        Spacer(modifier = Modifier.height(AppSpacing.xl))

        // 4 张分类卡
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = AppSpacing.xl),
            verticalArrangement = Arrangement.spacedBy(AppSpacing.lg),
            horizontalAlignment = Alignment.Start
        ) {
            // ── 心情卡 ──
            val depressed = health.mood == 0 && recentMoodDays == 0
            // The highlight flag here needs both today's mood and the last seven days to be empty,
            // so one recorded day in the window turns it off. The other cards check only their own
            // current data.
            HoleCard(
                icon = XsIcons.mood,
                title = "心情",
                subtitle = "记下今天的心情，看看这几天怎么样",
                accent = AppColors.catAnniversarySolid,
                info = listOf(
                    if (health.mood > 0) "今日心情：${moodLabel(health.mood)}" else "今日心情：还没有记录",
                    if (recentMoodDays > 0) "近 7 天记了 $recentMoodDays 天" else "近 7 天：还没有记录",
                ),
                onClick = { onOpen(TreeHoleSection.MOOD) },
                isEmpty = depressed,
                emptyLine = "还没记过心情，选一个最接近的就好",
                emptyActionLabel = "去记心情"
            )

            // ── 社交卡 ──
            HoleCard(
                icon = XsIcons.social,
                title = "社交",
                subtitle = "写下想说的话，只存在本机",
                accent = AppColors.catMemorySolid,
                info = listOf(
                    if (events.isNotEmpty()) "本机记录 ${events.size} 条" else "还没有记录",
                ),
                onClick = { onOpen(TreeHoleSection.SOCIAL) },
                isEmpty = events.isEmpty(),
                emptyLine = "想说的第一句话，从这里开始",
                emptyActionLabel = "去记录"
            )

            // ── 饮食卡 ──
            HoleCard(
                icon = XsIcons.diet,
                title = "饮食",
                subtitle = "今天吃了什么、喝了几杯水",
                accent = AppColors.catPhotoSolid,
                info = listOf(
                    if (diet.hasAny) "已记 ${diet.mealCount}/3 餐 · 饮水 ${diet.waterCups} 杯" else "还没有记录",
                ),
                onClick = { onOpen(TreeHoleSection.DIET) },
                isEmpty = !diet.hasAny,
                emptyLine = "记下今天吃了什么、喝了几杯水",
                emptyActionLabel = "去记饮食"
            )

            // ── 日常卡 ──
            HoleCard(
                icon = XsIcons.health,
                title = "日常",
                subtitle = "步数 · 心率 · 睡眠，只记录不判断",
                accent = AppColors.catHealthSolid,
                info = listOf(
                    if (healthItems > 0) "今日已记 $healthItems 项" else "还没有记录",
                ),
                onClick = { onOpen(TreeHoleSection.HEALTH) },
                isEmpty = healthItems == 0,
                emptyLine = "记下今天的步数、心率或睡眠",
                emptyActionLabel = "去记一笔"
            )
        }

        // Extra gap separates the privacy note from the last card.
        Spacer(modifier = Modifier.height(AppSpacing.xxl))

        // 底部隐私提示
        Text(
            text = "树洞里的内容只保存在本机，不上传、不公开。",
            fontSize = AppType.caption,
            color = AppColors.textTertiary,
            modifier = Modifier.padding(horizontal = AppSpacing.xl)
        )

        // Trailing space keeps the note off the bottom edge once the column is fully scrolled.
        Spacer(modifier = Modifier.height(AppSpacing.xxl))
    }
}

/*
 * Draws one tappable tree-hole card from its parameters. The card has a tinted icon badge, a text
 * column and a trailing chevron. Below the subtitle it shows either a compact EmptyState or the
 * info lines, depending on isEmpty. The single onClick is used both for tapping the card and for
 * the empty-state action, and no state is kept between recompositions.
 */
// HoleCard: a tree-hole entry card with an icon, title, subtitle and either an
// empty-state prompt or a list of info lines.
@Composable private fun HoleCard(
    icon: ImageVector,
    title: String,
    subtitle: String,
    accent: Color,
    info: List<String>,
    onClick: () -> Unit,
    isEmpty: Boolean = false,
    emptyLine: String = "",            // 自定义空态的描述
    emptyActionLabel: String = "记一笔"  // 空态按钮文案
) {
    // The same AppShapes.card shape is passed to xsPressScale and to the Surface, so the press
    // handling uses the card's own outline, and a tap anywhere on the card calls onClick.
    Surface(modifier = Modifier.fillMaxWidth().cardShadow().xsPressScale(shape = AppShapes.card, onClick = onClick), shape = AppShapes.card, color = AppColors.bgCard,
        border = BorderStroke(AppSpacing.hairline, AppColors.cardBorder)) {
        Row(modifier = Modifier.fillMaxWidth().padding(horizontal = AppSpacing.cardPad, vertical = AppSpacing.xl),
            verticalAlignment = Alignment.CenterVertically) {
            // The badge fills with the accent colour at 14% alpha while the icon uses the full
            // accent colour. The 48dp box centres the 28dp icon, leaving 10dp on each side.
            Box(modifier = Modifier.size(48.dp).background(accent.copy(alpha = 0.14f), AppShapes.badge),
                contentAlignment = Alignment.Center) {
                Icon(icon, null, modifier = Modifier.size(28.dp), tint = accent)
            }
            Spacer(Modifier.width(AppSpacing.lg))
            // weight(1f) gives the text column all the width left over after the badge, the
            // spacers and the chevron, so long text never pushes the chevron out of the row.
            Column(modifier = Modifier.weight(1f), verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.Start) {
                Text(title, color = AppColors.textPrimary, fontSize = AppType.cardTitle, fontWeight = FontWeight.W700)
                Spacer(Modifier.height(3.dp))
                Text(subtitle, color = AppColors.textSecondary, fontSize = AppType.sub, maxLines = 2)
                Spacer(Modifier.height(AppSpacing.sm))
                // isEmpty wins over info: when it is true, info is ignored even if it holds lines.
                // When it is false and info is empty, only the spacer shows below the subtitle.
                if (isEmpty) {
                    // EmptyState receives the card's onClick, so its action does the same thing as
                    // tapping the card.
                    EmptyState(emptyLine, emptyActionLabel, onClick, compact = true)
                } else {
                    for (line in info) {
                        Text(line, color = AppColors.textPrimary, fontSize = AppType.sub, fontWeight = FontWeight.W600)
                        // A spacer follows every line, including the last, so the list always ends
                        // with an xxs gap.
                        Spacer(Modifier.height(AppSpacing.xxs))
                    }
                }
            }
            Spacer(Modifier.width(AppSpacing.sm))
            ChevronRight(AppColors.textTertiary, AppSpacing.xxl)
        }
    }
}

/*
 * Renders the diet screen from two view-model flows: today's diet record feeds the meal fields,
 * the water counter, the calorie box and the summary, while the diet history becomes two 14-day
 * bar-chart series. Each edit goes straight to a view-model setter, and the screen holds no
 * editable state of its own. The fields therefore change only when the model's flow emits an
 * updated record. The charts sit above the entry cards, so past days are shown before today's
 * inputs.
 */
/**
 * The diet page composable, which lays out the three meals and the water and calorie entries.
 */
@Composable
private fun DietPage(model: AppViewModel, onBack: () -> Unit) {
    // Both flows are collected as Compose State, so any emission recomposes the page. Reading
    // `.value` inside the click lambdas gets the record current at click time.
    val diet = model.diet.collectAsState()
    val history = model.dietHistory.collectAsState()
    // 近 14 天每天记的餐数与饮水杯数
    val days = remember { (13 downTo 0).map { java.time.LocalDate.now().minusDays(it.toLong()) } }
    // Indexes the history by dateKey so each of the 14 days is one map lookup. If two entries
    // share a key, the later one wins. Lookups use LocalDate.toString(), which is ISO yyyy-MM-dd,
    // so dateKey must be in that form to match. The date list above runs from 13 days ago to today
    // and is built once while the screen stays composed.
    val byKey = remember(history.value) { history.value.associateBy { it.dateKey } }
    // Counts the meals that are present and not blank. For example, breakfast "粥", lunch "" and
    // dinner null give 1, and a day with no entry gives 0. Labels are unpadded month/day, such as
    // 3/7.
    val mealsSeries = remember(days, byKey) {
        days.map { d ->
            val e = byKey[d.toString()]
            val n = listOfNotNull(e?.breakfast, e?.lunch, e?.dinner).count { it.isNotBlank() }
            ChartPoint("${d.monthValue}/${d.dayOfMonth}", n.toFloat())
        }
    }
    // Uses the same days and labels as the meal series so both charts line up by day. A day with
    // no entry shows 0 cups.
    val waterSeries = remember(days, byKey) {
        days.map { d ->
            ChartPoint("${d.monthValue}/${d.dayOfMonth}", (byKey[d.toString()]?.waterCups ?: 0).toFloat())
        }
    }

    Column(
        Modifier
            .fillMaxSize()
            .background(warmBgBrush)
            .verticalScroll(rememberScrollState()),
    ) {
        BackTopBar("饮食", XsIcons.diet, AppColors.catPhotoSolid, onBack)
        Column(Modifier.padding(horizontal = AppSpacing.xl)) {
            // 近 14 天趋势，放在记录区之上
            SectionCardCompat("近 14 天", "每天记了几餐 · 没记留空") {
                TrendBarChart(mealsSeries, AppColors.catPhotoSolid, unit = "餐")
                Spacer(Modifier.height(AppSpacing.md))
                Text("饮水（杯）", color = AppColors.textSecondary, fontSize = AppType.sub)
                Spacer(Modifier.height(AppSpacing.sm))
                TrendBarChart(waterSeries, AppColors.catHealthSolid, unit = "杯", height = 104)
            }

            Spacer(Modifier.height(AppSpacing.lg))

            SectionCardCompat("今天的三餐", "记下吃了什么即可 · 仅存本机") {
                // Each field shows the model's current text, and every keystroke calls the
                // matching setter. The field only reflects the change once the diet flow emits it.
                MealField("早餐", XsIcons.coffee, diet.value.breakfast) { model.updateDietBreakfast(it) }
                Spacer(Modifier.height(AppSpacing.md))
                MealField("午餐", XsIcons.bowl, diet.value.lunch) { model.updateDietLunch(it) }
                Spacer(Modifier.height(AppSpacing.md))
                MealField("晚餐", XsIcons.pot, diet.value.dinner) { model.updateDietDinner(it) }
            }

            Spacer(Modifier.height(AppSpacing.xxl))

            SectionCardCompat("饮水与热量", "选填，记了就有数") {
                // 饮水：杯数 −/+
                Row(horizontalArrangement = Arrangement.Start, verticalAlignment = Alignment.CenterVertically) {
                    Box(
                        Modifier
                            .size(AppSpacing.huge)
                            .background(AppColors.catPhotoSolid.copy(alpha = 0.14f), AppShapes.small),
                        contentAlignment = Alignment.Center,
                    ) {
                        Icon(XsIcons.drop, null, Modifier.size(AppSpacing.pageH), tint = AppColors.catPhotoSolid)
                    }
                    Spacer(Modifier.width(AppSpacing.md))
                    Text("饮水", color = AppColors.textPrimary, fontSize = AppType.body, fontWeight = FontWeight.W600)
                    // The weighted spacer takes the leftover width, pushing the stepper and unit
                    // to the row's right edge.
                    Spacer(Modifier.weight(1f))
                    // Clamps at zero, so pressing minus at 0 sends 0 again rather than -1.
                    StepButton(XsIcons.minus) { model.updateDietWater((diet.value.waterCups - 1).coerceAtLeast(0)) }
                    Text(
                        "${diet.value.waterCups}",
                        Modifier.padding(horizontal = AppSpacing.lg),
                        color = AppColors.catPhotoSolid,
                        fontSize = AppType.title,
                        fontWeight = FontWeight.W700,
                    )
                    // There is no upper limit here; any cap would have to come from updateDietWater.
                    StepButton(XsIcons.plus) { model.updateDietWater(diet.value.waterCups + 1) }
                    Spacer(Modifier.width(AppSpacing.sm))
                    Text("杯", color = AppColors.textSecondary, fontSize = AppType.sub)
                }
                Spacer(Modifier.height(AppSpacing.lg))
                Row(horizontalArrangement = Arrangement.Start, verticalAlignment = Alignment.CenterVertically) {
                    Text("热量", color = AppColors.textPrimary, fontSize = AppType.body, fontWeight = FontWeight.W600)
                    Spacer(Modifier.weight(1f))
                    // A value of zero or below shows as an empty box with the placeholder, so
                    // entering 0 looks the same as entering nothing. Typed text that is not a
                    // number is stored as 0.
                    OutlinedTextField(
                        value = if (diet.value.calories > 0) diet.value.calories.toString() else "",
                        onValueChange = { model.updateDietCalories(it.toIntOrNull() ?: 0) },
                        modifier = Modifier.width(120.dp),
                        textStyle = LocalTextStyle.current.copy(fontSize = AppType.body),
                        placeholder = { Text("可选", fontSize = AppType.body, color = AppColors.textTertiary) },
                        singleLine = true,
                    )
                    Spacer(Modifier.width(AppSpacing.sm))
                    Text("千卡", color = AppColors.textSecondary, fontSize = AppType.sub)
                }
            }

            // The summary below relies on the record's hasAny and mealCount, and shows the fixed
            // "nothing yet" text when hasAny is false.
            Spacer(Modifier.height(AppSpacing.lg))

            // 当前记录摘要
            Text(
                text = if (diet.value.hasAny)
                    "今天已记 ${diet.value.mealCount}/3 餐 · 饮水 ${diet.value.waterCups} 杯。"
                else "今天还没有记录。",
                color = AppColors.textPrimary,
                fontSize = AppType.sub,
                fontWeight = FontWeight.W600,
            )
            Spacer(Modifier.height(AppSpacing.sm))
            Text(
                "只记录，不判断吃得好不好，也不给建议。",
                color = AppColors.textTertiary,
                fontSize = AppType.caption,
            )
            Spacer(Modifier.height(28.dp))
        }
    }
}

/*
 * Two stateless building blocks share the app theme's sizes and colors: a labeled one-line text
 * input with a leading icon, and a round tappable icon button, both reporting user input to the
 * caller through callbacks.
 */
/**
 * The field shows only the value passed in, so the caller must store each accepted edit and pass
 * it back; a paste that would make the text 45 characters is dropped whole, leaving the old text
 * unchanged.
 */
@Composable
private fun MealField(label: String, icon: ImageVector, value: String, onValueChange: (String) -> Unit) {
    Row(verticalAlignment = Alignment.CenterVertically, horizontalArrangement = Arrangement.spacedBy(AppSpacing.md)) {
        // The icon has no content description, so screen readers rely on the field's label.
        Icon(icon, null, modifier = Modifier.size(AppSpacing.xxl), tint = AppColors.catPhotoSolid)
        // The weight modifier comes from this Row's scope, so the field takes the width left after
        // the icon and spacing.
        OutlinedTextField(
            // Input longer than 40 characters is ignored.
            value = value, onValueChange = { if (it.length <= 40) onValueChange(it) },
            modifier = Modifier.weight(1f), singleLine = true,
            textStyle = LocalTextStyle.current.copy(fontSize = AppType.body),
            label = { Text(label, fontSize = AppType.sub) },
            placeholder = { Text("…") }
        )
    }
}

@Composable
private fun StepButton(icon: ImageVector, onClick: () -> Unit) {
    // Clipping before the background and the click handler keeps both the fill and the touch
    // ripple inside the circle.
    Box(
        modifier = Modifier.size(AppSpacing.huge).clip(CircleShape).background(AppColors.bgSection).clickable(onClick = onClick),
        contentAlignment = Alignment.Center
    ) { Icon(icon, null, modifier = Modifier.size(AppSpacing.pageH), tint = AppColors.brand) }
}

/*
 * Private building blocks for a screen: a top bar with a back action and an accent icon, a
 * shadowed, bordered card section that hosts caller content under a title, and a mapping from mood
 * levels to text labels. The bar and card take their colors, spacing and type sizes from the
 * shared theme objects, so changing those objects restyles both.
 */
@Composable
internal fun BackTopBar(
    title: String,
    icon: ImageVector,
    accent: Color,
    onBack: () -> Unit,
) {
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = AppSpacing.md, vertical = AppSpacing.sm),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // The onBack callback is passed straight to the button, and the fixed 44dp size keeps a
        // steady touch target whatever the icon's size.
        IconButton(onClick = onBack, modifier = Modifier.size(44.dp)) {
            Icon(Icons.AutoMirrored.Filled.ArrowBack, null, tint = AppColors.textPrimary)
        }
        Text(title, color = AppColors.textPrimary, fontSize = AppType.title, fontWeight = FontWeight.Bold)
        // The weighted spacer takes all leftover width, which pushes the accent icon to the
        // trailing edge while the title stays next to the back button.
        Spacer(Modifier.weight(1f))
        Icon(icon, null, Modifier.size(AppSpacing.xxl), tint = accent)
        // This trailing gap adds to the row's horizontal padding, so the icon sits further from
        // the edge than the back button does.
        Spacer(Modifier.width(AppSpacing.lg))
    }
}

@Composable
internal fun SectionCardCompat(
    title: String,
    subtitle: String? = null,
    content: @Composable ColumnScope.() -> Unit,
) {
    Surface(
        modifier = Modifier.fillMaxWidth().cardShadow(),
        shape = AppShapes.card,
        color = AppColors.bgCard,
        border = BorderStroke(AppSpacing.hairline, AppColors.cardBorder),
    ) {
        Column(
            Modifier.fillMaxWidth().padding(AppSpacing.cardPad),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start,
        ) {
            Text(title, color = AppColors.textPrimary, fontSize = AppType.cardTitle, fontWeight = FontWeight.Bold)
            // A null, empty or whitespace-only subtitle skips both the small spacer and the text,
            // so the extra gap only appears when a subtitle is shown.
            if (!subtitle.isNullOrBlank()) {
                Spacer(Modifier.height(AppSpacing.xs))
                Text(subtitle, color = AppColors.textTertiary, fontSize = AppType.sub)
            }
            Spacer(Modifier.height(AppSpacing.lg))
            // Content runs in the column's scope, so callers stack their items below the title
            // block and can use column modifiers.
            content()
        }
    }
}

/**
 * Only levels 1 to 5 get their own label; for example, 3 returns the third label, while 0, 6 or a
 * negative level fall through to the else label.
 */
internal fun moodLabel(level: Int): String = when (level) {
    1 -> "难过"
    2 -> "一般"
    3 -> "开心"
    4 -> "很好"
    5 -> "超棒"
    else -> "未记"
}
