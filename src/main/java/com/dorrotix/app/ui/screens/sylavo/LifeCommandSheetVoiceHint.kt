/*
 * Applies a voice plan's classification and stores the returned hint, then discards the pending
 * plan and clears the query text.
 */
package com.dorrotix.app.ui.screens.sylavo

import android.content.Context
import androidx.compose.runtime.MutableState
import com.dorrotix.app.data.ai.VoiceClassify
import com.dorrotix.app.data.ai.VoicePlan

private suspend fun classifyVoiceHint(
    context: Context,
    vp: VoicePlan,
    hint: MutableState<String>,
    plan: MutableState<VoicePlan?>,
    query: MutableState<String>,
) {
    hint.value = VoiceClassify.apply(context, vp)
    plan.value = null
    query.value = ""
}
