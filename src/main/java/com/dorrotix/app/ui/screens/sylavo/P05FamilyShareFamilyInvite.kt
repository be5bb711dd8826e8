/*
 * Builds a family invite message from the family's name and invite code, adds join steps and a
 * download link, and shares it through P05FamilyShareInviteText.
 */
package com.dorrotix.app.ui.screens.sylavo

import android.content.Context
import com.dorrotix.app.data.family.FamilyApi

/** 家族对话框：分享家族邀请文案（含家族名与邀请码）。 */
internal class P05FamilyShareFamilyInvite(
    private val fam: FamilyApi.FamilyInfo,
    private val shareCtx: Context,
) : () -> Unit {
    override fun invoke() {
        // The six-digit note is fixed text, while inviteCode is appended unchanged whatever its
        // length; each section after the first starts on a new line.
        val text = buildString {
            append("我在小顺建了个「")
            append(fam.name)
            append("」，邀请你加入。")
            append("\n邀请码：")
            append(fam.inviteCode)
            append("（6 位数字）")
            append("\n打开小顺 → 家谱 → 邀请家人 → 输入邀请码。")
            append("\n还没装：https://download.example/xiaoshun-2.1.77-store-arm64.apk")
        }
        P05FamilyShareInviteText(shareCtx, text)
    }
}
