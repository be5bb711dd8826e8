/*
 * Builds a fixed invite message with the app download link and hands it to
 * P05FamilyShareInviteText with the stored context.
 */
package com.dorrotix.app.ui.screens.sylavo

import android.content.Context

/** 家族对话框：分享应用下载链接。 */
internal class P05FamilyShareAppInvite(private val shareCtx: Context) : () -> Unit {
    override fun invoke() {
        val link = "https://download.example/xiaoshun-2.1.77-store-arm64.apk"
        val text = "我在用小顺存家里的记忆，你先装上：$link 装好打开 → 家谱 → 邀请家人"
        P05FamilyShareInviteText(shareCtx, text)
    }
}
