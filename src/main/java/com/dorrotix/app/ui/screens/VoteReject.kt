/*
 * Casts a reject vote with the current comment and mood, the same as approval except for the
 * choice string.
 */
package com.dorrotix.app.ui.screens

import android.content.Context
import android.widget.Toast
import androidx.compose.runtime.MutableState
import com.dorrotix.app.data.family.FamilyVoteApi

/** 投反对票 */
internal suspend fun rejectVote(
    token: String,
    id: Long,
    context: Context,
    submitting: MutableState<Boolean>,
    comment: MutableState<String>,
    mood: MutableState<String>,
    reload: MutableState<Int>,
) {
    submitting.value = true
    val r = FamilyVoteApi.vote(token, id, "reject", comment.value, mood.value)
    // submitting is cleared before the toast whether the call succeeded or failed.
    submitting.value = false
    Toast.makeText(context, if (r.ok) "已投反对" else r.message, Toast.LENGTH_LONG).show()
    // Only success bumps reload, which prompts a refetch.
    if (r.ok) reload.value = reload.value + 1
}
