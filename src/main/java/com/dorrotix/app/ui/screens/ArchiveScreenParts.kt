/*
 * The parts ArchiveScreen's list items call. The header gives back and the title; the summary is
 * the archive card (ArchiveCardItem) with the share button (ArchiveShareButtonContent) under it; the
 * section title and the category rows are ArchiveCategoryHeader and ArchiveItemContent; the footer
 * explains where the figures come from. openArchive renders the whole archive card and opens it in
 * an image viewer.
 */
package com.dorrotix.app.ui.screens

import android.content.Context
import android.content.Intent
import android.widget.Toast
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.core.content.FileProvider
import com.dorrotix.app.data.share.ArchiveCard
import com.dorrotix.app.ui.components.XsIcons
import com.dorrotix.app.ui.theme.AppColors
import com.dorrotix.app.ui.theme.AppShapes
import com.dorrotix.app.ui.theme.AppSpacing
import com.dorrotix.app.ui.theme.AppType

/** 顶栏：返回 + 「我的生命档案」。 */
@Composable
internal fun ArchiveHeader(onBack: () -> Unit) {
    // The 44.dp IconButton gives the back arrow a fixed touch area ahead of the title.
    Row(Modifier.fillMaxWidth(), verticalAlignment = Alignment.CenterVertically) {
        IconButton(onClick = onBack, modifier = Modifier.size(44.dp)) {
            Icon(XsIcons.back, "返回", tint = AppColors.textSecondary)
        }
        Text("我的生命档案", color = AppColors.textPrimary, fontSize = AppType.title, fontWeight = FontWeight.W700)
    }
}

/** 档案卡（家族名、总条数、年份跨度、分布条、摘要）及其下的「生成分享卡」按钮。 */
@Composable
internal fun LazyItemScope.ArchiveSummary(
    familyName: String,
    highlight: String,
    totalRecords: Int,
    spanYears: Pair<Int?, Int?>,
    rows: List<ArchiveCard.Row>,
    onShare: () -> Unit,
) {
    // The context is read during composition and passed into ArchiveCardItem.
    val ctx = LocalContext.current
    Column(verticalArrangement = Arrangement.spacedBy(AppSpacing.sm)) {
        // An ArchiveCardItem is built from the same figures on every recomposition, and its
        // Content is called with it as receiver while this item scope stays reachable as the outer
        // receiver.
        with(ArchiveCardItem(familyName, highlight, totalRecords, spanYears, rows, ctx)) { Content() }
        // Sharing is left entirely to the caller's onShare.
        TextButton(onClick = onShare) { ArchiveShareButtonContent() }
    }
}

/** 「分类」标题。 */
@Composable
internal fun LazyItemScope.ArchiveSectionTitle() = ArchiveCategoryHeader()

/** 一行（至多两个）分类卡，点开对应的分区。 */
@Composable
internal fun LazyItemScope.ArchiveRows(
    rowPair: List<ArchiveCard.Row>,
    onOpenHealth: () -> Unit,
    onOpenMood: () -> Unit,
    onOpenDiet: () -> Unit,
    onOpenFamily: () -> Unit,
    onOpenTimeline: () -> Unit,
) = ArchiveItemContent(listOf(rowPair), onOpenHealth, onOpenMood, onOpenDiet, onOpenFamily, onOpenTimeline)(this, 0)

/** 说明卡：这些数字是怎么来的。 */
@Composable
internal fun ArchiveFooter() {
    Card(
        modifier = Modifier.fillMaxWidth(),
        shape = AppShapes.card,
        colors = CardDefaults.cardColors(containerColor = AppColors.bgCard),
    ) {
        Column(modifier = Modifier.padding(AppSpacing.lg)) {
            Text("这些数字是怎么来的", color = AppColors.textPrimary, fontSize = AppType.cardTitle, fontWeight = FontWeight.W700)
            Spacer(Modifier.height(8.dp))
            // Each line becomes a row with a "·" marker, 8.dp from the text.
            listOf(
                "本机记录：你自己在 App 里填的，存在这台手机里",
                "语音记录：你说了「帮我记一下…」，端上解析后落库，音频不保存",
                "历史导入：生理指标/服药/饮食/打卡/家族事件统一到时间轴，标「原始记录」",
                "AI 整理：默认标「待确认」，你点了确认才算事实",
            ).forEach { line ->
                Row(Modifier.padding(vertical = 4.dp)) {
                    Text("·", color = AppColors.textTertiary)
                    Spacer(Modifier.width(8.dp))
                    Text(line, color = AppColors.textSecondary, fontSize = AppType.sub)
                }
            }
            Spacer(Modifier.height(8.dp))
            // This closing caption points readers to the category cards and to what the share card
            // leaves out.
            Text("点任意分类可以看原始记录；分享卡只包含条数与分布，不含任何健康数值。", color = AppColors.textTertiary, fontSize = AppType.caption)
        }
    }
}

/** 把整份档案画成图片并用系统看图打开；失败时提示。 */
internal fun openArchive(
    ctx: Context,
    familyName: String,
    total: Int,
    years: Pair<Int?, Int?>,
    rows: List<ArchiveCard.Row>,
    summary: String,
) {
    // Every step, from drawing the PNG to starting the viewer, is inside runCatching. Any throw
    // ends in the Toast, for example ActivityNotFoundException when no app handles image/png.
    // Nothing here switches threads, so generatePng runs on the caller's thread.
    runCatching {
        val png = ArchiveCard.generatePng(ctx, familyName, total, years.first, years.second, rows, summary)
        // FileProvider throws unless this authority matches a provider declared for the app and
        // the PNG lies under one of its configured paths.
        val uri = FileProvider.getUriForFile(ctx, "com.dorrotix.app.fileprovider", png)
        val intent = Intent(Intent.ACTION_VIEW).apply {
            setDataAndType(uri, "image/png")
            // The read grant lets the viewer open the content URI. NEW_TASK allows starting from a
            // context that is not an activity.
            addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION or Intent.FLAG_ACTIVITY_NEW_TASK)
        }
        ctx.startActivity(intent)
    }.onFailure {
        Toast.makeText(ctx, "打开档案失败，稍后再试", Toast.LENGTH_SHORT).show()
    }
}
