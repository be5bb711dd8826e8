/*
 * Casts an abstain vote with the current comment and mood, sets the submitting flag true while the
 * call runs, then toasts the result.
 */
package com.dorrotix.app.ui.screens

import android.content.Context
import android.widget.Toast
import androidx.compose.runtime.MutableState
import com.dorrotix.app.data.family.FamilyVoteApi

internal suspend fun submitAbstainVote(
    token: String,
    id: Long,
    context: Context,
    submitting: MutableState<Boolean>,
    comment: MutableState<String>,
    mood: MutableState<String>,
    reload: MutableState<Int>
) {
    submitting.value = true
    val result = FamilyVoteApi.vote(token, id, "abstain", comment.value, mood.value)
    submitting.value = false
    Toast.makeText(context, if (result.ok) "已投弃权" else result.message, Toast.LENGTH_LONG).show()
    // Only a successful vote increments the counter, which signals observers to reload.
    if (result.ok) reload.value = reload.value + 1
}
