/*
 * Runs a confirmed voice plan from the command sheet: VoiceClassify.apply writes a diet plan into
 * today's diet record and a medicine plan into the medicine log. Returns false for a plan with
 * nothing to record (NONE) or when writing fails, so the sheet keeps the plan up for another try.
 * ack is the receipt the sheet then shows, the same text apply returns.
 */
package com.dorrotix.app.ui.screens.sylavo

import android.content.Context
import com.dorrotix.app.data.ai.VoiceClassify
import com.dorrotix.app.data.ai.VoiceKind
import com.dorrotix.app.data.ai.VoicePlan

internal suspend fun executeVoicePlan(ctx: Context, p: VoicePlan): Boolean {
    if (p.kind == VoiceKind.NONE) return false
    return runCatching { VoiceClassify.apply(ctx, p) }.isSuccess
}

/** 记下后的回执文案。 */
internal val VoicePlan.ack: String
    get() = when (kind) {
        VoiceKind.DIET -> "已记进今天的饮食：$value"
        VoiceKind.MED -> "已记进服药记录：$value"
        VoiceKind.NONE -> ask
        else -> "这条已经交给小顺了"
    }
