/*
 * Turns a chat entry into its cancelled, not-recorded version.
 */
package com.dorrotix.app.viewmodel

import com.dorrotix.app.data.action.executors.cancelledCard

private val CancelCard: ChatEntry.() -> ChatEntry = {
    copy(content = "好的，这次不记录。", card = cancelledCard("好的，这次不记录"))
}
