/*
 * Adapts an (index, entry) key function to index-only lookup over a fixed list; idx must be in
 * range.
 */
package com.dorrotix.app.ui.screens

import com.dorrotix.app.viewmodel.ChatEntry

private class IndexedItemKeyFunction(
    private val key: Function2<Int, ChatEntry, Any?>,
    private val items: List<ChatEntry>,
) : Function1<Int, Any?> {
    override fun invoke(idx: Int): Any? {
        val item = items[idx]
        return key.invoke(idx, item)
    }
}
