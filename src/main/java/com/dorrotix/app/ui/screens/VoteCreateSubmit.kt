/*
 * Sends a new family vote to the server and reports the outcome in a toast.
 */
package com.dorrotix.app.ui.screens

import android.content.Context
import android.widget.Toast
import androidx.compose.runtime.MutableState
import com.dorrotix.app.data.family.FamilyVoteApi

/** 发起投票主逻辑 */
private suspend fun submitVote(
    token: String,
    familyId: Long,
    type: String,
    cents: Long,
    deadlineAt: String,
    context: Context,
    onDone: () -> Unit,
    note: MutableState<String>,
    submitting: MutableState<Boolean>,
) {
    // The note is trimmed of surrounding whitespace before sending, and the amount goes in as
    // cents.
    val r = FamilyVoteApi.create(token, familyId, type, cents, note.value.trim(), deadlineAt)
    submitting.value = false
    Toast.makeText(context, if (r.ok) "投票已发起" else r.message, Toast.LENGTH_LONG).show()
    // onDone runs only on success, after submitting has been cleared.
    if (r.ok) onDone()
}
