/*
 * Asks the server to reopen a vote, setting submitting around the call and showing the result in a
 * toast.
 */
package com.dorrotix.app.ui.screens

import android.content.Context
import android.widget.Toast
import androidx.compose.runtime.MutableState
import com.dorrotix.app.data.family.FamilyVoteApi

/** 复议：重新开放投票 */
internal suspend fun replayVote(
    token: String,
    id: Long,
    context: Context,
    submitting: MutableState<Boolean>,
    reload: MutableState<Int>,
) {
    submitting.value = true
    val r = FamilyVoteApi.replay(token, id)
    submitting.value = false
    Toast.makeText(context, if (r.ok) "已复议，重新开放投票" else r.message, Toast.LENGTH_LONG).show()
    // Bumping reload only on success tells observers to fetch again, so a value of 2 becomes 3.
    if (r.ok) reload.value = reload.value + 1
}
