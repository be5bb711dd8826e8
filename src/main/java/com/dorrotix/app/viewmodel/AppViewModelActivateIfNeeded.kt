/*
 * Activates a family's invite code on the backend, then reloads the point balance.
 */
package com.dorrotix.app.viewmodel

import com.dorrotix.app.data.family.FamilyApi

/** Activates the family's invite code, then refreshes the balance. */
internal suspend fun AppViewModel.activateIfNeeded(token: String, fam: FamilyApi.FamilyInfo) {
    // Whatever activation returns, the balance refresh below still runs.
    FamilyApi.activateInvite(token, fam.inviteCode)
    refreshBalance()
}
