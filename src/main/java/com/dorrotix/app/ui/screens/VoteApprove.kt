/*
 * Casts an approve vote with the current comment and mood, and sets submitting while the request
 * runs.
 */
package com.dorrotix.app.ui.screens

import android.content.Context
import android.widget.Toast
import androidx.compose.runtime.MutableState
import com.dorrotix.app.data.family.FamilyVoteApi

/** 投赞成票 */
internal suspend fun approveVote(
    token: String,
    id: Long,
    context: Context,
    submitting: MutableState<Boolean>,
    comment: MutableState<String>,
    mood: MutableState<String>,
    reload: MutableState<Int>,
) {
    submitting.value = true
    // Comment and mood are sent as they are, untrimmed, unlike the note when a vote is created.
    val r = FamilyVoteApi.vote(token, id, "approve", comment.value, mood.value)
    submitting.value = false
    Toast.makeText(context, if (r.ok) "已投赞成" else r.message, Toast.LENGTH_LONG).show()
    // A successful vote increments reload so that observers fetch again.
    if (r.ok) reload.value = reload.value + 1
}
