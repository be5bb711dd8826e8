/*
 * Builds an album screen in Compose: a scrolling page with a title, a fixed grid of square
 * placeholder cells, and a button that opens a consent dialog. AlbumScreen owns one Boolean that
 * decides whether PrivacyModal shows. The button sets it, and the dialog's dismiss callback clears
 * it. PrivacyModal keeps its own list of five toggle states, which is read and written only inside
 * that composable and never handed back to the caller. Colors and corner radii come from AppColors
 * and AppRadius.
 */
package app.ui.screens

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties
import com.dorrotix.app.ui.theme.AppColors
import app.ui.theme.AppRadius

@Composable
fun AlbumScreen() {
    // The outer scroll state lets the whole page, grid included, scroll when the content is taller
    // than the screen.
    val scrollState = rememberScrollState()
    // Held with remember rather than a saveable variant, so the dialog starts closed again
    // whenever this screen re-enters composition.
    var showPrivacyModal by remember { mutableStateOf(false) }

    // verticalScroll comes before padding, so the 20dp horizontal inset sits inside the scrolling
    // area.
    Column(
        modifier = Modifier
            .fillMaxSize()
            .verticalScroll(scrollState)
            .padding(horizontal = 20.dp)
    ) {
        // Header
        Spacer(Modifier.height(8.dp))
        Text("🖼️ 家族影像館", color = AppColors.textTitle, fontSize = 24.sp, fontWeight = FontWeight.Bold)
        Text("私密 · 仅家人可见", color = AppColors.textSecondary, fontSize = 14.sp)
        Spacer(Modifier.height(20.dp))

        // Photo Grid
        PhotoGrid()

        Spacer(Modifier.height(16.dp))

        // Opens the privacy modal
        Button(
            onClick = { showPrivacyModal = true },
            modifier = Modifier.fillMaxWidth().height(52.dp),
            shape = RoundedCornerShape(100.dp),
            colors = ButtonDefaults.buttonColors(containerColor = AppColors.accent)
        ) {
            Text("✨ AI 智能分類中...(待AI引擎)", fontSize = 14.sp, fontWeight = FontWeight.Bold)
        }

        // Privacy Modal
        // PrivacyModal stays in the composition while hidden, so the toggles confirmed last time
        // are shown again when the dialog reopens.
        PrivacyModal(
            visible = showPrivacyModal,
            onDismiss = { showPrivacyModal = false }
        )
        Spacer(Modifier.height(20.dp))
    }
}

/**
 * Lays out exactly six cells in two rows of three; the repeat indices are unused, so every cell is
 * identical.
 */
@Composable
fun PhotoGrid() {
    Column(verticalArrangement = Arrangement.spacedBy(4.dp)) {
        repeat(2) {
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.spacedBy(4.dp)
            ) {
                repeat(3) {
                    // weight(1f) gives each cell an equal share of the row after the two 4dp gaps.
                    // On a 300dp row each cell is (300 - 8) / 3 ≈ 97.3dp wide, and aspectRatio in
                    // AddPhotoCell then makes it just as tall.
                    AddPhotoCell(Modifier.weight(1f))
                }
            }
        }
    }
}

@Composable
fun AddPhotoCell(modifier: Modifier) {
    // clip runs before border and both use the same 12dp rounded shape, so the outline follows the
    // clipped corners.
    Box(
        modifier = modifier
            .aspectRatio(1f)
            .clip(RoundedCornerShape(12.dp))
            .border(1.dp, AppColors.border, RoundedCornerShape(12.dp)),
        contentAlignment = Alignment.Center
    ) {
        Text("+", color = AppColors.textMuted, fontSize = 28.sp)
    }
}

/**
 * Shows the consent dialog only while visible is true. Both an outside-tap dismissal and the
 * confirm button call onDismiss, so only the caller decides when it closes.
 */
@Composable
fun PrivacyModal(visible: Boolean, onDismiss: () -> Unit) {
    val permissions = remember {
        // Holds one Boolean per entry of privacyLabels, matched by position, and only the second
        // entry starts checked. This list must stay the same length as privacyLabels, because the
        // loop below indexes it with each label's index.
        mutableStateListOf(false, true, false, false, false)
    }
    // Returning after remember keeps the toggles while the dialog is hidden.
    if (!visible) return

    // With usePlatformDefaultWidth set to false, the dialog window no longer caps its width, so
    // the 90% width fraction below is measured against the full window.
    Dialog(
        onDismissRequest = onDismiss,
        properties = DialogProperties(
            usePlatformDefaultWidth = false
        )
    ) {
        val privacyLabels = listOf(
            "同意将照片用于智能标签识别",
            "同意 AI 分析拍摄时间与地点",
            "同意生成命名建议供参考",
            "同意跨成员相似关系分析",
            "同意长者照片进入 AI 总结"
        )

        // The box is fixed at 80% of the available height, and the column inside scrolls when the
        // header, five items and footer do not fit. Padding comes after border, so the 24dp inset
        // lies inside the accent outline.
        Box(
            modifier = Modifier
                .fillMaxWidth(0.9f)
                .fillMaxHeight(0.8f)
                .clip(RoundedCornerShape(AppRadius.md))
                .background(AppColors.surface)
                .border(2.dp, AppColors.accent, RoundedCornerShape(AppRadius.md))
                .padding(24.dp)
        ) {
            // This scroll state lives inside the dialog content, so it is dropped when the dialog
            // hides and the list opens at the top each time.
            Column(
                modifier = Modifier.verticalScroll(rememberScrollState()),
                verticalArrangement = Arrangement.spacedBy(18.dp)
            ) {
                // Header
                Box(
                    modifier = Modifier.fillMaxWidth(),
                    contentAlignment = Alignment.Center
                ) {
                    Column(horizontalAlignment = Alignment.CenterHorizontally) {
                        Text("🛡️", fontSize = 32.sp)
                        Spacer(Modifier.height(4.dp))
                        Text("AI 影像處理授權說明", color = AppColors.textTitle, fontSize = 17.sp, fontWeight = FontWeight.Bold)
                        Text("品牌清理顯示最後一次拍攝日期 · 生成摘要需要長者本人確認", color = AppColors.textSecondary, fontSize = 12.sp)
                    }
                }

                // Permission Items
                privacyLabels.forEachIndexed { index, label ->
                    Row(
                        modifier = Modifier
                            .fillMaxWidth()
                            .border(1.dp, AppColors.border, RoundedCornerShape(AppRadius.lg))
                            .padding(16.dp),
                        verticalAlignment = Alignment.CenterVertically
                    ) {
                        // Checkbox
                        Box(
                            modifier = Modifier
                                .size(22.dp)
                                .border(1.5.dp, if (permissions[index]) AppColors.accent else AppColors.border, RoundedCornerShape(7.dp))
                                .clickable { permissions[index] = !permissions[index] },
                            contentAlignment = Alignment.Center
                        ) {
                            // The border color and this check mark both read permissions[index]. A
                            // tap flips the stored value in the state list, which redraws both for
                            // that row only.
                            if (permissions[index]) {
                                Text("✓", color = Color.White, fontSize = 12.sp)
                            }
                        }
                        Spacer(Modifier.width(14.dp))
                        // Numbering is 1-based, so index 0 shows §1 and index 4 shows §5.
                        Text("§${index + 1}", color = AppColors.textSecondary, fontSize = 11.sp)
                        Spacer(Modifier.width(4.dp))
                        // weight(1f) gives the label the remaining row width after the 22dp box
                        // and spacers, so long text wraps instead of pushing past the edge.
                        Text(label, color = AppColors.textBody, fontSize = 14.sp, lineHeight = 21.sp, modifier = Modifier.weight(1f))
                    }
                }

                // Footer
                HorizontalDivider(color = AppColors.border, thickness = 1.dp)
                Text(
                    text = "使用 Hearthway 前，您可以隨時在設定中調整各項權限。",
                    color = AppColors.accent,
                    fontSize = 13.sp,
                    fontWeight = FontWeight.Medium,
                    modifier = Modifier.fillMaxWidth(),
                    textAlign = androidx.compose.ui.text.style.TextAlign.Center
                )
                // Confirming only closes the dialog through onDismiss. The toggle values are not
                // passed anywhere and stay in this composable's list.
                Button(
                    onClick = onDismiss,
                    modifier = Modifier.fillMaxWidth().height(52.dp),
                    shape = RoundedCornerShape(100.dp)
                ) {
                    Text("確認並授權", fontWeight = FontWeight.Bold)
                }
            }
        }
    }
}
