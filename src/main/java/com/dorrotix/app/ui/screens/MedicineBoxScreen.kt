/*
 * Shows a home medicine box: it lists active medicines from the Room DAO, works out how many doses
 * are still due today, flags medicines near or past expiry, records a dose on tap, and turns the
 * last 30 days of dose logs into a memo the user can copy. Two DAO flows are collected as Compose
 * state: one for active medicines and one for logs since a 30-day cutoff. Because of this, every
 * insert or logTaken write re-emits and redraws the list with no manual refresh. Each write is
 * followed by MedReminderWorker.scheduleNext, and the same call runs once when the screen enters
 * composition. expiryState and buildMemo are plain functions over the collected lists, and the
 * dialogs keep their own field state and report values only through callbacks.
 */
package com.dorrotix.app.ui.screens

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.pm.PackageManager
import android.os.Build
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.runtime.collectAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalClipboardManager
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.core.content.ContextCompat
import com.dorrotix.app.data.care.MedReminderWorker
import com.dorrotix.app.data.local.AppDatabase
import com.dorrotix.app.data.local.dao.MedicineDao
import com.dorrotix.app.data.local.entity.MedicineEntity
import kotlinx.coroutines.CoroutineScope
import com.dorrotix.app.data.local.entity.MedicineLogEntity
import com.dorrotix.app.ui.theme.AppColors
import com.dorrotix.app.ui.theme.AppType
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale
import kotlinx.coroutines.launch

/** 进入页面时检查通知权限，未授予则请求；并排一次提醒队列。 */
@Composable
fun MedicineBoxScreen(onBack: () -> Unit) {
    val ctx = LocalContext.current
    val dao = remember { AppDatabase.getInstance(ctx).medicineDao() }
    val scope = rememberCoroutineScope()
    // LaunchedEffect(Unit) runs once each time the screen enters composition, not on every
    // recomposition, so the permission prompt and the scheduling happen once per visit.
    LaunchedEffect(Unit) {
        // POST_NOTIFICATIONS is a runtime permission only from API 33, so older devices skip the
        // check. The safe cast gives null for a non-Activity context, and then nothing is
        // requested. Any throw is swallowed so the scheduling below still runs.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU &&
            ContextCompat.checkSelfPermission(ctx, Manifest.permission.POST_NOTIFICATIONS) != PackageManager.PERMISSION_GRANTED) {
            try {
                (ctx as? Activity)?.requestPermissions(arrayOf(Manifest.permission.POST_NOTIFICATIONS), 8801)
            } catch (_: Throwable) {}
        }
        // Runs whether or not permission was granted, because the permission result is never
        // awaited.
        MedReminderWorker.scheduleNext(ctx, true)   // 打开药箱时排一次提醒队列
    }
    val clipboard = LocalClipboardManager.current
    val now = remember { System.currentTimeMillis() }
    // Local midnight of the day the screen was first composed. It is remembered, so it stays fixed
    // for as long as the screen stays composed.
    val todayStart = remember {
        Calendar.getInstance().apply { set(Calendar.HOUR_OF_DAY, 0); set(Calendar.MINUTE, 0); set(Calendar.SECOND, 0); set(Calendar.MILLISECOND, 0) }.timeInMillis
    }
    // The window counts today plus the 29 days before it. The start is midnight today minus 29 ×
    // 86,400,000 = 2,505,600,000 ms.
    val since30 = remember { todayStart - 29L * 86_400_000L }

    // Both flows start as empty lists, so the first frame shows the empty-state card until the DAO
    // emits.
    val medsState = dao.observeActive(0L).collectAsState(initial = emptyList())
    val meds by medsState
    val logs by dao.observeLogsSince(0L, since30).collectAsState(initial = emptyList())
    var showAdd by remember { mutableStateOf(false) }
    var showMemo by remember { mutableStateOf(false) }
    var memo by remember { mutableStateOf("") }

    // Logs taken since local midnight. This list drives both today's remaining counts and the
    // "今日打卡" rows.
    val todayLogs = logs.filter { it.takenAt >= todayStart }

    Box(Modifier.fillMaxSize().background(AppColors.bgMain)) {
        Column(Modifier.fillMaxSize()) {
            // 顶栏
            Row(Modifier.fillMaxWidth().padding(horizontal = 16.dp, vertical = 12.dp), verticalAlignment = Alignment.CenterVertically) {
                Text("返回", color = AppColors.textSecondary, fontSize = AppType.body,
                    modifier = Modifier.clip(RoundedCornerShape(10.dp)).clickable { onBack() }.padding(8.dp))
                Spacer(Modifier.weight(1f))
                Text("家庭药箱", color = AppColors.ink, fontSize = AppType.title, fontWeight = FontWeight.SemiBold)
                Spacer(Modifier.weight(1f))
                Text("添加", color = AppColors.brand, fontSize = AppType.body,
                    modifier = Modifier.clip(RoundedCornerShape(10.dp)).clickable { showAdd = true }.padding(8.dp))
            }

            // weight(1f) lets the list take all the height left below the top bar.
            LazyColumn(Modifier.weight(1f).fillMaxWidth(), contentPadding = PaddingValues(start = 16.dp, end = 16.dp, bottom = 28.dp), verticalArrangement = Arrangement.spacedBy(12.dp)) {
                // 今日待办：已配每日次数且今天还没吃完的药
                val dueToday = meds.filter { it.perDay > 0 }
                    .map { m -> m to (m.perDay - todayLogs.count { l -> l.medId == m.id }).coerceAtLeast(0) }
                    .filter { it.second > 0 }
                // dueToday pairs each medicine with perDay > 0 with perDay minus the number of
                // today's logs whose medId matches. The result is clamped at 0, and pairs at 0 are
                // dropped. For example, perDay 3 with one log today gives (m, 2), while four logs
                // gives 0 and the medicine disappears. Medicines with perDay 0 never appear.
                item {
                    MedicineItemContent(dueToday, medsState, scope, dao, ctx)
                }

                // 说明
                item {
                    Text("已有正在用的药品／日用品保存在手机上，下次拿出来能快速查到。可随手打卡，要去医院问诊时点「复制供小V 参考」一键分享。常用药设有效月份，临近到期或已过期会自动亮提示。以上仅如实记录，不代替医嘱，用药请遵医。",
                        color = AppColors.textSecondary, fontSize = AppType.caption)
                }

                // The empty-state card appears only when no active medicine is returned; the items
                // call below then emits no rows.
                if (meds.isEmpty()) item {
                    SectionCard {
                        Text("还没有药品记录。点右上「添加」登记在用的药。", color = AppColors.textSecondary, fontSize = AppType.caption)
                    }
                }

                // Keying rows by medicine id keeps each row tied to the same medicine when the
                // flow reorders or removes entries.
                items(meds, key = { it.id }) { m ->
                    val st = expiryState(m.expireYm)
                    SectionCard {
                        MedicineCardContent(st, m, scope, dao, ctx)
                    }
                }

                // 近 30 天打卡汇总，可生成备忘
                item {
                    SectionCard {
                        Text("吃药打卡（近30天）", color = AppColors.textPrimary, fontSize = AppType.body, fontWeight = FontWeight.SemiBold)
                        // The count covers every log in the 30-day window, across all medicines.
                        Text(if (logs.isEmpty()) "这 30 天还没有打卡记录。" else "共 ${logs.size} 次记录：",
                            color = AppColors.textSecondary, fontSize = AppType.caption)
                        Spacer(Modifier.height(8.dp))
                        // The memo is rebuilt from the current lists on every tap, and only then
                        // is the dialog shown.
                        Text("复制供小V 参考", color = Color.White, fontSize = AppType.body, fontWeight = FontWeight.SemiBold,
                            modifier = Modifier.clip(RoundedCornerShape(12.dp)).background(AppColors.brand)
                                .clickable { memo = buildMemo(meds, logs, since30); showMemo = true }
                                .padding(horizontal = 16.dp, vertical = 10.dp))
                    }
                }
                if (todayLogs.isNotEmpty()) {
                    item { Text("今日打卡", color = AppColors.textPrimary, fontSize = AppType.body, fontWeight = FontWeight.SemiBold, modifier = Modifier.padding(top = 4.dp)) }
                    // Shows at most the 12 newest check-ins of today, newest first. Older
                    // check-ins today still count toward dueToday.
                    items(todayLogs.sortedByDescending { it.takenAt }.take(12)) { l ->
                        Row(Modifier.fillMaxWidth().clip(RoundedCornerShape(12.dp)).background(AppColors.bgCard)
                            .padding(horizontal = 14.dp, vertical = 10.dp), verticalAlignment = Alignment.CenterVertically) {
                            // Times use the device's default time zone in 24-hour form.
                            Text(SimpleDateFormat("HH:mm", Locale.CHINA).format(Date(l.takenAt)), color = AppColors.textSecondary, fontSize = AppType.caption, modifier = Modifier.width(60.dp))
                            Text(l.name, color = AppColors.textPrimary, fontSize = AppType.body, maxLines = 1, overflow = TextOverflow.Ellipsis, modifier = Modifier.weight(1f))
                        }
                    }
                }
            }
        }
    }

    // showAdd is cleared inside the coroutine after the insert and rescheduling finish, so the
    // dialog stays up during the write.
    if (showAdd) AddMedicineDialog(onDismiss = { showAdd = false }, onConfirm = { n, s, ym, pd, t ->
        scope.launch { dao.insert(n, s, ym, pd, t); MedReminderWorker.scheduleNext(ctx, true); showAdd = false }
    })
    // The confirm button only copies and does not close the dialog; the close button or an outside
    // tap dismisses it.
    if (showMemo) {
        AlertDialog(
            onDismissRequest = { showMemo = false },
            confirmButton = { TextButton(onClick = { clipboard.setText(AnnotatedString(memo)) }) { Text("复制后去聊天粘贴") } },
            dismissButton = { TextButton(onClick = { showMemo = false }) { Text("关闭") } },
            title = { Text("用药备忘") },
            text = { Column(Modifier.heightIn(max = 420.dp).verticalScroll(rememberScrollState())) { Text(memo, color = AppColors.ink, fontSize = AppType.caption) } }
        )
    }
}

/** 有效期状态：0 正常、1 临近到期（剩余 < 60 天）、2 已过期。expireYm 解析不了按"正常"算。 */
internal fun expiryState(ym: String): Int {
    // A blank month returns 0 before any parsing is tried.
    if (ym.isBlank()) return 0
    return try {
        // parse(String) reads a leading "yyyy-MM" and throws ParseException on a mismatch. The
        // catch below turns that into 0.
        val d = SimpleDateFormat("yyyy-MM", Locale.CHINA).parse(ym) ?: return 0
        val cal = Calendar.getInstance().apply { time = d; set(Calendar.DAY_OF_MONTH, 1) }
        // The parsed date is midnight on the 1st, so the cutoff is that moment plus 31 days. For a
        // 31-day month this lands on the 1st of the next month; for a 30-day month it lands on the
        // 2nd.
        val end = cal.timeInMillis + 31L * 86_400_000L   // 从当月 1 日起加 31 天作为到期时刻
        val now = System.currentTimeMillis()
        when {
            end < now -> 2
            // A result of 1 means fewer than 60 days (5,184,000,000 ms) remain before the cutoff.
            // For example, 45 days left gives 1 and 90 days gives 0.
            end - now < 60L * 86_400_000L -> 1
            else -> 0
        }
    } catch (_: Exception) { 0 }
}

/**
 * since is used only for the period label, and the period end is the moment the memo is built. The
 * logs are taken as given, already limited to the window by the caller's query. The memo has three
 * sections: medicines in use, per-name totals, and the 10 latest check-ins.
 */
internal fun buildMemo(meds: List<com.dorrotix.app.data.local.entity.MedicineEntity>,
                      logs: List<com.dorrotix.app.data.local.entity.MedicineLogEntity>, since: Long): String {
    val f = SimpleDateFormat("yyyy-MM-dd", Locale.CHINA)
    val sb = StringBuilder()
    sb.append("近 30 天用药备忘（患者/家属自述，非处方非医嘱）\n")
    sb.append("统计区间：").append(f.format(Date(since))).append(" 至 ").append(f.format(Date())).append("\n\n")
    sb.append("一、目前在用\n")
    if (meds.isEmpty()) sb.append("（未登记）\n")
    for (m in meds) {
        sb.append("- ").append(m.name)
        if (m.spec.isNotBlank()) sb.append("，").append(m.spec)
        if (m.perDay > 0) sb.append("，自述每日 ").append(m.perDay).append(" 次")
        if (m.expireYm.isNotBlank()) sb.append("，有效期至 ").append(m.expireYm)
        sb.append("\n")
    }
    sb.append("\n二、近 30 天打卡情况\n")
    if (logs.isEmpty()) sb.append("（无打卡记录）\n")
    // Logs are grouped by the name stored on each log, not by medId, so logs that share a name
    // merge into one line.
    val grouped = logs.groupBy { it.name }
    for ((name, ls) in grouped) {
        // Days counts distinct calendar dates. For example, three logs spread over two dates
        // produce "打卡 3 次，覆盖 2 天".
        val days = ls.map { SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(Date(it.takenAt)) }.distinct().size
        sb.append("- ").append(name).append("：打卡 ").append(ls.size).append(" 次，覆盖 ").append(days).append(" 天\n")
    }
    sb.append("\n三、最近 10 次打卡\n")
    // Sorted newest first and cut to 10, whatever the medicine.
    for (l in logs.sortedByDescending { it.takenAt }.take(10))
        sb.append("- ").append(SimpleDateFormat("MM-dd HH:mm", Locale.CHINA).format(Date(l.takenAt))).append(" ").append(l.name).append("\n")
    sb.append("\n以上均为患者/家属自行记录，未做任何医学判断。")
    return sb.toString()
}

/** One medicine's card: name with its expiry badge, the subtitle, and the check-in button. */
@Composable
internal fun ColumnScope.MedicineCardContent(st: Int, m: MedicineEntity, scope: CoroutineScope, dao: MedicineDao, ctx: Context) {
    Row(verticalAlignment = Alignment.CenterVertically) {
        Column(Modifier.weight(1f)) {
            Row(verticalAlignment = Alignment.CenterVertically) {
                Text(m.name, color = AppColors.ink, fontSize = AppType.body, fontWeight = FontWeight.SemiBold)
                // st 2 shows the expired badge, st 1 the near-expiry badge,
                // and st 0 shows none; 0 also covers a blank or unparsable
                // month.
                if (st == 2) { Spacer(Modifier.width(6.dp)); Badge("已过期", Color(0xFFB7791F)) }
                else if (st == 1) { Spacer(Modifier.width(6.dp)); Badge("近到期", Color(0xFFC0482B)) }
            }
            // 副标题：规格 / 有效期 / 每日次数
            val sub = buildString {
                // Segments are separated by a full-width space. The later
                // segments check isNotEmpty, so a subtitle never starts with a
                // separator.
                if (m.spec.isNotBlank()) append(m.spec)
                if (m.expireYm.isNotBlank()) { if (isNotEmpty()) append("　"); append("有效至 ").append(m.expireYm) }
                if (m.perDay > 0) { if (isNotEmpty()) append("　"); append("每日 ").append(m.perDay).append(" 次") }
            }
            // When spec, expiry and perDay are all unset, the subtitle line is
            // omitted.
            if (sub.isNotEmpty()) Text(sub, color = AppColors.textSecondary, fontSize = AppType.caption)
        }
        // The check-in button's coroutine runs logTaken and then scheduleNext
        // in sequence, so scheduling starts only after the write completes.
        // Every tap adds a log; extra taps beyond perDay just keep the
        // remaining count at 0.
        Spacer(Modifier.width(8.dp))
        // 打卡按钮：记一次服药并重排提醒
        Text("打卡",
            color = Color.White, fontSize = AppType.caption,
            modifier = Modifier.clip(RoundedCornerShape(12.dp)).background(AppColors.brand)
                .clickable { scope.launch { dao.logTaken(m.id, m.name); MedReminderWorker.scheduleNext(ctx, true) } }
                .padding(horizontal = 12.dp, vertical = 8.dp))
    }
}

@Composable
internal fun SectionCard(content: @Composable ColumnScope.() -> Unit) {
    // Modifier order matters here: clip comes before background so the fill gets rounded corners,
    // and padding comes after border so content sits inside the outline.
    Column(Modifier.fillMaxWidth().clip(RoundedCornerShape(16.dp)).background(AppColors.bgCard)
        .border(1.dp, AppColors.border, RoundedCornerShape(16.dp)).padding(14.dp)) { content() }
}

@Composable
private fun Badge(text: String, color: Color) {
    // The text is always white on the caller's colour.
    Text(text, color = Color.White, fontSize = AppType.caption,
        modifier = Modifier.clip(RoundedCornerShape(8.dp)).background(color).padding(horizontal = 8.dp, vertical = 2.dp))
}

/**
 * The field state lives inside the dialog, which leaves composition when showAdd turns false. Each
 * opening therefore starts from the defaults.
 */
@Composable
private fun AddMedicineDialog(onDismiss: () -> Unit, onConfirm: (String, String, String, Int, String) -> Unit) {
    var name by remember { mutableStateOf("") }
    var spec by remember { mutableStateOf("") }
    // The month is not validated here; expiryState treats a month it cannot parse as normal.
    var expireYm by remember { mutableStateOf("") }   // YYYY-MM
    // The input filter keeps one digit, so perDay is 0–9. An empty field becomes 0 through
    // toIntOrNull on confirm.
    var perDay by remember { mutableStateOf("1") }
    // The reminder times are passed on exactly as typed; nothing here parses them.
    var times by remember { mutableStateOf("08:00") }
    // Confirm stays disabled until the name has a non-blank character. The values are handed to
    // onConfirm in this order: name, spec, month, count, times.
    AlertDialog(
        onDismissRequest = onDismiss,
        confirmButton = { TextButton(onClick = { onConfirm(name, spec, expireYm, perDay.toIntOrNull() ?: 0, times) }, enabled = name.isNotBlank()) { Text("确定") } },
        dismissButton = { TextButton(onClick = onDismiss) { Text("取消") } },
        title = { Text("添加药品") },
        text = {
            Column(Modifier.heightIn(max = 420.dp).verticalScroll(rememberScrollState())) {
                OutlinedTextField(value = name, onValueChange = { name = it }, label = { Text("药名 / 日用品") }, singleLine = true)
                Spacer(Modifier.height(8.dp))
                OutlinedTextField(value = spec, onValueChange = { spec = it }, label = { Text("规格 / 用法（可空）") }, singleLine = true)
                Spacer(Modifier.height(8.dp))
                OutlinedTextField(value = expireYm, onValueChange = { expireYm = it }, label = { Text("有效期至（YYYY-MM，常用药填）") }, singleLine = true)
                Spacer(Modifier.height(8.dp))
                OutlinedTextField(value = perDay, onValueChange = { perDay = it.filter(Char::isDigit).take(1) }, label = { Text("每日几次（0 只记打卡）") }, singleLine = true)
                Spacer(Modifier.height(8.dp))
                OutlinedTextField(value = times, onValueChange = { times = it }, label = { Text("提醒时刻（如 08:00,20:00）") }, singleLine = true)
            }
        }
    )
}
