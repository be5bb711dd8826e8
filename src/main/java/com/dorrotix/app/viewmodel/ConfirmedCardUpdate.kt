/*
 * Builds an updater that swaps an entry's card for the confirmed result's card.
 */
package com.dorrotix.app.viewmodel

import com.dorrotix.app.data.action.executors.ApplyResult

private fun ConfirmedCardUpdate(result: ApplyResult): ChatEntry.() -> ChatEntry = {
    copy(content = "已按你的确认处理：", card = result.card)
}
