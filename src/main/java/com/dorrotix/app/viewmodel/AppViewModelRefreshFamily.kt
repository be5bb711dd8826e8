/*
 * Reloads the signed-in user's family into shared view model state.
 */
package com.dorrotix.app.viewmodel

import com.dorrotix.app.data.family.FamilyApi

/** Re-fetch the signed-in user's family and report the outcome to [onDone]. */
internal suspend fun AppViewModel.fetchFamily(token: String, onDone: ((Boolean, String) -> Unit)?) {
    val r = FamilyApi.myFamily(token)
    // On failure the stored family is kept and the callback gets the backend's message. On success
    // it gets an empty string.
    if (r.ok) { _myFamily.value = r.family; onDone?.invoke(true, "") }
    else onDone?.invoke(false, r.message)
}
