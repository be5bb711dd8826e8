/*
 * Copies the family backend's point balance into the view model's shared balance state.
 */
package com.dorrotix.app.viewmodel

import com.dorrotix.app.data.family.FamilyApi

/** Pulls the point balance from the backend; negative results are ignored. */
internal suspend fun AppViewModel.fetchBalance(token: String) {
    val bal = FamilyApi.balance(token)
    if (bal >= 0) _pointBalance.value = bal
}
