/*
 * Keys chat entries by their id, ignoring their position in the list.
 */
package com.dorrotix.app.ui.screens

import com.dorrotix.app.viewmodel.ChatEntry

private object ChatEntryKey : Function2<Int, ChatEntry, Any?> {
    override fun invoke(index: Int, msg: ChatEntry): Any? = msg.id
}
