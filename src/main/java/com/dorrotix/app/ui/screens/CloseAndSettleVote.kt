/*
 * Closes and settles the vote through FamilyVoteApi, using the same submitting-flag, toast and
 * reload-counter steps as the abstain path.
 */
package com.dorrotix.app.ui.screens

import android.content.Context
import android.widget.Toast
import androidx.compose.runtime.MutableState
import com.dorrotix.app.data.family.FamilyVoteApi

internal suspend fun closeAndSettleVote(
    token: String,
    id: Long,
    context: Context,
    submitting: MutableState<Boolean>,
    reload: MutableState<Int>
) {
    submitting.value = true
    val result = FamilyVoteApi.close(token, id)
    submitting.value = false
    Toast.makeText(context, if (result.ok) "已结束并结算" else result.message, Toast.LENGTH_LONG).show()
    // A failed close leaves reload unchanged.
    if (result.ok) reload.value = reload.value + 1
}
