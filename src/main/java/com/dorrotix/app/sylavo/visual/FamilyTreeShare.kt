/*
 * Exports the family tree as an image through TreePoster and offers it to other apps, or shows a
 * short toast when export fails. share calls the export first, then posts the result to the main
 * looper, so the chooser and the toast always start from the UI thread whatever dispatcher the
 * caller uses.
 */
package com.dorrotix.app.sylavo.visual

import android.content.Context
import android.content.Intent
import android.os.Handler
import android.os.Looper
import android.widget.Toast
import com.dorrotix.app.data.local.entity.MemberEntity
import com.dorrotix.app.sylavo.timeline.MemberRelationEntity
import kotlinx.coroutines.CoroutineScope

// 导出家谱长图后在主线程弹出分享面板；导出失败则提示重试。
internal class FamilyTreeShare(
    private val ctx: Context,
    private val members: List<MemberEntity>,
    private val relations: List<MemberRelationEntity>,
    private val self: MemberEntity?,
) {
    suspend fun share(scope: CoroutineScope) {
        // Any exception from the export becomes a null uri, which selects the toast branch below.
        val uri = runCatching {
            TreePoster.export(ctx, members, relations, self)
        }.getOrNull()
        Handler(Looper.getMainLooper()).post {
            if (uri != null) {
                val intent = Intent(Intent.ACTION_SEND).apply {
                    type = "image/png"
                    putExtra(Intent.EXTRA_STREAM, uri)
                }
                // Exceptions from starting the chooser are discarded, so this path shows no toast.
                runCatching {
                    ctx.startActivity(Intent.createChooser(intent, "分享家谱长图"))
                }
            } else {
                Toast.makeText(
                    ctx, "导出失败，请重试", Toast.LENGTH_SHORT
                ).show()
            }
        }
    }
}
