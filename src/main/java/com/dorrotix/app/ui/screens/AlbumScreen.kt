/*
 * Keeps a private photo album inside the app's own storage. It lists, previews and deletes the
 * photos, and turns one photo's date plus a typed hint into a text prompt. The picker result is
 * copied by savePhoto on the IO dispatcher, then loadPhotoPaths re-reads the folder into the
 * photos state that drives the grid. Two nullable path states, previewPath and storyPhotoPath,
 * decide which dialog is shown. Preview hands off to the story dialog, whose submit goes through
 * buildMemoryPrompt to onTellStory. Both decoders first run computeSampleSize's bounds-only pass
 * to pick a downscale factor.
 */
package com.dorrotix.app.ui.screens

import android.content.Context
import android.net.Uri
import android.provider.DocumentsContract
import android.provider.MediaStore
import android.widget.Toast
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.PickVisualMediaRequest
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.Canvas
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.lazy.grid.items
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties
import com.dorrotix.app.ui.components.EmptyState
import com.dorrotix.app.ui.components.XsIcons
import com.dorrotix.app.ui.components.xsPressScale
import com.dorrotix.app.ui.theme.AppColors
import com.dorrotix.app.ui.theme.AppShadows
import com.dorrotix.app.ui.theme.AppShapes
import com.dorrotix.app.ui.theme.AppSpacing
import com.dorrotix.app.ui.theme.AppType
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/** 回忆相册：照片保存在 filesDir/album/，不出本机。 */
@Composable
fun AlbumScreen(onTellStory: (String) -> Unit = {}, onBack: () -> Unit = {}, onPhotoSaved: (String) -> Unit = {}) {
    val context = LocalContext.current
    val scope = rememberCoroutineScope()
    // The folder is listed during first composition on the calling thread. The list is a snapshot:
    // it changes only when reassigned after a save or delete, never when files change by other
    // means.
    var photos by remember { mutableStateOf(loadPhotoPaths(context)) }
    // A non-null value shows PhotoPreviewDialog for that path. Setting it back to null removes the
    // dialog.
    var previewPath by remember { mutableStateOf<String?>(null) }
    // A non-null value shows MemoryStoryDialog. Preview's tell-story action clears previewPath
    // before setting this, so the two dialogs never overlap.
    var storyPhotoPath by remember { mutableStateOf<String?>(null) }

    // A null uri means the user cancelled the picker, and then nothing happens.
    val picker = rememberLauncherForActivityResult(
        ActivityResultContracts.PickVisualMedia()
    ) { uri: Uri? ->
        if (uri != null) scope.launch {
            // The copy runs off the main thread. Execution resumes here, on the scope's
            // dispatcher, before state is touched.
            val p = withContext(Dispatchers.IO) { savePhoto(context, uri) }
            if (p != null) {
                // The whole folder is re-listed rather than the new path prepended. That keeps the
                // newest-first order; the just-saved file carries the photo's own time, so it lands
                // by that date, not necessarily first.
                photos = loadPhotoPaths(context)
                onPhotoSaved(p)
            } else {
                Toast.makeText(context, "照片保存失败，请换一张再试", Toast.LENGTH_SHORT).show()
            }
        }
    }

    Column(Modifier.fillMaxSize().padding(horizontal = AppSpacing.xl)) {
        Spacer(Modifier.height(AppSpacing.xs))
        Row(
            Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically
        ) {
            // A chevron is drawn by hand with two lines. They run from (62%, 18%) to the tip at
            // (28%, c) and on to (62%, 82%). c is half the width, which is the vertical middle
            // only because the canvas is square. The 2.2f stroke width is in pixels, not dp.
            IconButton(onClick = onBack, modifier = Modifier.size(44.dp)) {
                Canvas(Modifier.size(24.dp)) {
                    val lc = AppColors.textPrimary
                    val c = size.width / 2
                    drawLine(lc, Offset(size.width * .62f, size.height * .18f),
                        Offset(size.width * .28f, c), 2.2f, StrokeCap.Round)
                    drawLine(lc, Offset(size.width * .28f, c),
                        Offset(size.width * .62f, size.height * .82f), 2.2f, StrokeCap.Round)
                }
            }
            Text("回忆相册", color = AppColors.textPrimary, fontSize = AppType.title,
                fontWeight = FontWeight.W700)
        }
        Text("照片仅保存在本机", color = AppColors.textSecondary, fontSize = AppType.sub)
        Spacer(Modifier.height(AppSpacing.lg))

        Card(
            shape = AppShapes.chip,
            colors = CardDefaults.cardColors(containerColor = AppColors.catMemorySoft),
            modifier = Modifier.fillMaxWidth().padding(bottom = AppSpacing.lg)
                .clickable {
                    // photos is sorted newest first, so this card always opens the story dialog
                    // for the photo with the newest date. With an empty list it shows a toast
                    // instead.
                    if (photos.isNotEmpty()) storyPhotoPath = photos.first()
                    else Toast.makeText(context, "先选一张照片，再让小顺讲讲", Toast.LENGTH_SHORT).show()
                }
        ) {
            Row(
                Modifier.fillMaxWidth().padding(AppSpacing.md),
                verticalAlignment = Alignment.CenterVertically
            ) {
                Column {
                    Text("让小顺讲讲老照片", color = AppColors.textPrimary,
                        fontSize = AppType.body, fontWeight = FontWeight.W700)
                    Spacer(Modifier.height(AppSpacing.xs))
                    Text("点这里，小顺帮你给照片写一段回忆",
                        color = AppColors.textSecondary, fontSize = AppType.sub)
                }
            }
        }

        // With no photos, the empty state carries the only pick action. The bottom button is drawn
        // only when photos exist, so one of the two entry points is always present.
        if (photos.isEmpty()) {
            Card(
                shape = AppShapes.chip,
                colors = CardDefaults.cardColors(containerColor = MaterialTheme.colorScheme.surface),
                elevation = CardDefaults.cardElevation(defaultElevation = AppShadows.l1),
                modifier = Modifier.fillMaxWidth()
            ) {
                Column(Modifier.fillMaxWidth().padding(AppSpacing.xl)) {
                    EmptyState(
                        "还没有照片，从手机相册选一张吧",
                        "从手机相册选择照片",
                        onAction = {
                            picker.launch(PickVisualMediaRequest(
                                ActivityResultContracts.PickVisualMedia.ImageOnly))
                        },
                        icon = XsIcons.photo,
                        accent = AppColors.catPhotoSolid
                    )
                }
            }
        } else {
            // weight(1f, fill = false) lets the grid use at most the remaining height but shrink
            // to its rows, keeping the pick button just below short grids.
            LazyVerticalGrid(
                columns = GridCells.Fixed(3),
                verticalArrangement = Arrangement.spacedBy(AppSpacing.xs),
                horizontalArrangement = Arrangement.spacedBy(AppSpacing.xs),
                modifier = Modifier.weight(1f, fill = false)
            ) {
                // 点缩略图直接放大预览（用 PhotoPreviewDialog）
                items(photos) { path: String ->
                    PhotoThumb(path) { previewPath = path }
                }
            }
        }

        Spacer(Modifier.height(AppSpacing.lg))
        if (photos.isNotEmpty()) {
            Button(
                onClick = {
                    picker.launch(PickVisualMediaRequest(
                        ActivityResultContracts.PickVisualMedia.ImageOnly))
                },
                modifier = Modifier.fillMaxWidth().height(52.dp),
                shape = AppShapes.pill,
                colors = ButtonDefaults.buttonColors(
                    containerColor = AppColors.brandFillSoft,
                    contentColor = AppColors.onBrandFill
                )
            ) { Text("从手机相册选照片", fontSize = AppType.body, fontWeight = FontWeight.W600) }
        }
        Spacer(Modifier.height(AppSpacing.xl))
    }

    // 点缩略图直接放大预览
    previewPath?.let { p ->
        PhotoPreviewDialog(p,
            onDismiss = { previewPath = null },
            onDelete = {
                scope.launch {
                    // The file is deleted on the IO dispatcher and the list is reloaded after. The
                    // dialog is already closed because previewPath is cleared synchronously below,
                    // before the coroutine finishes. The reload reflects whatever is on disk,
                    // whether or not delete succeeded.
                    withContext(Dispatchers.IO) { File(p).delete() }
                    photos = loadPhotoPaths(context)
                }
                previewPath = null
            },
            onTellStory = { previewPath = null; storyPhotoPath = p })
    }

    // Submitting clears storyPhotoPath before calling onTellStory, so the dialog leaves
    // composition whatever the callback does.
    storyPhotoPath?.let { p ->
        MemoryStoryDialog(p,
            onDismiss = { storyPhotoPath = null },
            onSubmit = { extra ->
                // 拼出写给小顺的回忆文字 prompt
                val prompt = buildMemoryPrompt(p, extra)
                storyPhotoPath = null
                onTellStory(prompt)
            })
    }
}

/** 相册缩略图：本地降采样 decode（不上传），缺图/解码失败降级占位。 */
@Composable
internal fun PhotoThumb(path: String, onClick: () -> Unit) {
    // The decode is keyed on path, so it runs once per path on the composition thread. Any
    // exception, or a null from decodeFile, becomes null and selects the grey placeholder.
    val bmp = remember(path) {
        runCatching {
            val opts = android.graphics.BitmapFactory.Options().apply {
                // 缩略图 ~240px，避免大图占内存
                inSampleSize = computeSampleSize(path, 240)
            }
            android.graphics.BitmapFactory.decodeFile(path, opts)
        }.getOrNull()
    }
    if (bmp != null) {
        Image(bmp.asImageBitmap(), null,
            Modifier.aspectRatio(1f)
                .xsPressScale(shape = AppShapes.small, onClick = onClick)
                .clip(AppShapes.small),
            contentScale = ContentScale.Crop)
    } else {
        // The placeholder keeps the square cell size but has no click handler.
        Box(Modifier.aspectRatio(1f).clip(AppShapes.small)
            .background(AppColors.divider))
    }
}

/** 点缩略图直接大预览。主 CTA=「让小顺讲讲这张照片」；
 *  「知道了」+删除 降级成次要操作。fit-to-screen 不裁切。 */
@Composable
private fun PhotoPreviewDialog(path: String, onDismiss: () -> Unit,
                               onDelete: () -> Unit, onTellStory: () -> Unit) {
    // A target of 1600 caps each side at 3200 px. A 4000×3000 photo gets sample 2 and decodes to
    // 2000×1500.
    val bmp = remember(path) {
        runCatching {
            val opts = android.graphics.BitmapFactory.Options().apply {
                inSampleSize = computeSampleSize(path, 1600)
            }
            android.graphics.BitmapFactory.decodeFile(path, opts)
        }.getOrNull()
    }
    // usePlatformDefaultWidth = false lets the dialog span the screen width minus the column
    // padding.
    Dialog(onDismissRequest = onDismiss,
        properties = DialogProperties(usePlatformDefaultWidth = false)) {
        Column(Modifier.fillMaxWidth().padding(AppSpacing.xl),
            horizontalAlignment = Alignment.CenterHorizontally) {
            // If decoding failed, only the image is skipped. The tell-story and delete buttons
            // stay, so the file can still be removed.
            if (bmp != null) {
                Image(bmp.asImageBitmap(), null,
                    Modifier.fillMaxWidth().clip(AppShapes.chip).background(Color.Black),
                    contentScale = ContentScale.Fit)
            }
            Spacer(Modifier.height(AppSpacing.md))
            // 主 CTA：让小顺讲讲这张照片
            Button(onClick = onTellStory, modifier = Modifier.fillMaxWidth().height(48.dp),
                shape = AppShapes.pill,
                colors = ButtonDefaults.buttonColors(
                    containerColor = AppColors.brandFillSoft,
                    contentColor = AppColors.onBrandFill)
            ) { Text("让小顺讲讲这张照片") }
            Spacer(Modifier.height(AppSpacing.sm))
            androidx.compose.material3.Text(
                "照片仅保存在本机，不会上传；AI 内容由线索生成，请核对后使用",
                color = AppColors.textTertiary, fontSize = AppType.caption,
                textAlign = androidx.compose.ui.text.style.TextAlign.Center)
            Spacer(Modifier.height(AppSpacing.md))
            Row(horizontalArrangement = Arrangement.spacedBy(AppSpacing.md),
                verticalAlignment = Alignment.Top) {
                // 次要操作，不抢主视觉
                Button(onClick = onDelete,
                    colors = ButtonDefaults.buttonColors(containerColor = AppColors.dangerAction)
                ) { Text("从本机删除（不可恢复）") }
                OutlinedButton(onClick = onDismiss) { Text("知道了") }
            }
        }
    }
}

/**
 * Returns a power-of-two inSampleSize. The first decode only reads the dimensions into opts
 * without allocating pixels.
 */
private fun computeSampleSize(path: String, targetPx: Int): Int {
    val opts = android.graphics.BitmapFactory.Options().apply {
        inJustDecodeBounds = true
    }
    android.graphics.BitmapFactory.decodeFile(path, opts)
    var sample = 1
    // The factor doubles until both sides divided by it are at most twice targetPx. If the bounds
    // could not be read, the dimensions are not positive, the condition is false at once, and 1 is
    // returned.
    while (opts.outWidth / sample > targetPx * 2 || opts.outHeight / sample > targetPx * 2) {
        sample *= 2
    }
    return sample
}

/**
 * Every listing and save goes through here, so the folder is created on first use. The result of
 * mkdirs is not checked.
 */
private fun albumDir(ctx: Context): File {
    val d = File(ctx.filesDir, "album")
    if (!d.exists()) d.mkdirs()
    return d
}

/** 列出应用私有相册目录里的照片，按修改时间从新到旧。 */
internal fun loadPhotoPaths(ctx: Context): List<String> {
    val dir = albumDir(ctx)
    // Only regular files ending in ".img", the suffix savePhoto writes, are listed. A null from
    // listFiles, such as an unreadable folder, gives an empty list.
    return dir.listFiles { f -> f.isFile && f.name.endsWith(".img") }
        ?.sortedByDescending { it.lastModified() }
        ?.map { it.absolutePath } ?: emptyList()
}

/** 把手机相册选中的照片复制进应用私有相册目录（本机私有存储，离线安全）。 */
internal fun savePhoto(ctx: Context, uri: Uri): String? = runCatching {
    val dir = albumDir(ctx)
    // The timestamp name gets the ".img" suffix that loadPhotoPaths filters on.
    val out = File(dir, "photo_${System.currentTimeMillis()}.img")
    // copyTo returns the byte count. A null input stream falls back to 0, so it is treated like an
    // empty copy. Any exception thrown in this block makes the whole function return null.
    val n = runCatching {
        ctx.contentResolver.openInputStream(uri)?.use { inp ->
            out.outputStream().use { inp.copyTo(it) }
        } ?: 0L
    }.onFailure { out.delete() }.getOrThrow()
    if (n <= 0) {   // 0 字节即损坏，不入库，避免空挂缩略图
        out.delete()
        null
    } else {
        // The copy takes the photo's own time, in ms: a file's lastModified, else the picked
        // item's date taken (photo picker) or last modified (document). None read keeps the
        // import time, and a failed read does not lose the copy.
        val taken = runCatching {
            if (uri.scheme == "file") File(uri.path!!).lastModified()
            else ctx.contentResolver.query(uri, arrayOf(MediaStore.MediaColumns.DATE_TAKEN,
                DocumentsContract.Document.COLUMN_LAST_MODIFIED), null, null, null)?.use { c ->
                if (c.moveToFirst()) c.getLong(0).takeIf { it > 0L } ?: c.getLong(1) else 0L
            } ?: 0L
        }.getOrDefault(0L)
        if (taken > 0L) out.setLastModified(taken)
        out.absolutePath
    }
}.getOrNull()

/** 照片所在自然日期（中文，例 2024年5月1日），仅到天。
 *  照片文件不上传，时间只本地读文件 lastModified（savePhoto 已把原照片的时间写给副本）；
 *  读不到→「时间未知」。纯函数，由回忆 prompt 复用。 */
internal fun photoTimeText(path: String): String {
    // File.lastModified gives 0 for a missing file, and runCatching maps any thrown error to 0 as
    // well. Both cases take the "unknown time" branch.
    val lastModified = runCatching { File(path).lastModified() }.getOrDefault(0L)
    if (lastModified <= 0L) return "时间未知"
    // The conversion uses the device's current time zone. For example, 2024-05-01 17:30 UTC on a
    // UTC+8 device becomes 2024年5月2日.
    val date = java.time.Instant.ofEpochMilli(lastModified)
        .atZone(java.time.ZoneId.systemDefault()).toLocalDate()
    // Month and day are not zero-padded. For example, May 1st gives 2024年5月1日.
    return "${date.year}年${date.monthValue}月${date.dayOfMonth}日"
}

/** 把「照片时间（自动抽、本地）」+「老人一句话线索（手填）」拼成 prompt：
 *  不带原始照片字节，只带推断出的时间线索文字；老人没填线索时只带时间。 */
private fun buildMemoryPrompt(photoPath: String, extra: String): String {
    // The date is read from the file again at submit time, so it matches what the dialog showed
    // unless the file changed meanwhile.
    val timeText = photoTimeText(photoPath)
    return buildString {
        append("我想为一张老照片写一段回忆文字。")
        append("已知线索：这张照片的时间大约是 ").append(timeText)
        append("（该线索来自本机照片信息，照片本身没有上传）。")
        // Whitespace-only input adds nothing. Otherwise the hint is trimmed, and a full stop is
        // appended even if the user already ended with one.
        if (extra.isNotBlank()) {
            append("我想补充的是：").append(extra.trim()).append("。")
        }
        append("请根据这些线索，帮我写一段温暖、自然的回忆文字，方便我留存。")
    }
}

/** 照片回忆：<b>时间</b>从照片文件 lastModified 自动抽（本地，不上传）；人和故事老人一句话补。
 *  抽不到就如实显示「时间未知」，不编时间。 */
@Composable
private fun MemoryStoryDialog(path: String, onDismiss: () -> Unit, onSubmit: (String) -> Unit) {
    // This state lives inside the dialog, and the dialog leaves composition whenever
    // storyPhotoPath is cleared, so every opening starts with empty text.
    var extra by remember { mutableStateOf("") }
    Dialog(onDismissRequest = onDismiss) {
        Card(
            shape = AppShapes.card,
            colors = CardDefaults.cardColors(containerColor = MaterialTheme.colorScheme.surface)
        ) {
            // This is recomputed on every recomposition of the card, including each keystroke in
            // the text field, and each time it reads the file's timestamp.
            val timeText = photoTimeText(path)
            Column(Modifier.padding(AppSpacing.xl)) {
                Text("帮这张照片留存回忆", fontSize = AppType.body, fontWeight = FontWeight.W700,
                    color = AppColors.textPrimary)
                Spacer(Modifier.height(AppSpacing.xxs))
                Text(
                    "时间线索：$timeText（自动从照片取，仅本地，不上传）",
                    fontSize = AppType.caption, color = AppColors.textSecondary
                )
                Spacer(Modifier.height(AppSpacing.xs))
                Text("谁？在哪？拍了个什么？用一句话告诉我", fontSize = AppType.sub,
                    color = AppColors.textSecondary)
                Spacer(Modifier.height(AppSpacing.md))
                OutlinedTextField(
                    value = extra, onValueChange = { extra = it },
                    placeholder = { Text("例：这是我和老伴在黄山，他给我拍的", color = AppColors.textTertiary) },
                    modifier = Modifier.fillMaxWidth(),
                    singleLine = false
                )
                Spacer(Modifier.height(AppSpacing.xs))
                Text(
                    "人和故事本机不识别，请老人自己说；AI 据此起草的回忆由「点破过滤」检查，并待老人看过、决策存不存后由系统留存（补缀可在馆藏改）",
                    fontSize = AppType.caption, color = AppColors.textSecondary
                )
                Spacer(Modifier.height(AppSpacing.lg))
                Row(horizontalArrangement = Arrangement.spacedBy(AppSpacing.md)) {
                    OutlinedButton(onClick = onDismiss, modifier = Modifier.weight(1f)) { Text("取消") }
                    // The raw text is passed through, even if empty. Trimming and the blank check
                    // happen in buildMemoryPrompt.
                    Button(
                        onClick = { onSubmit(extra) }, modifier = Modifier.weight(1f),
                    ) { Text("让小顺写回忆") }
                }
            }
        }
    }
}
