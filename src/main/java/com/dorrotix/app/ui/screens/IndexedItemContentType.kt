/*
 * Returns null for every in-range index, so all items share one content type.
 */
package com.dorrotix.app.ui.screens

import com.dorrotix.app.viewmodel.ChatEntry

private class IndexedItemContentType(
    private val items: List<ChatEntry>,
) : Function1<Int, Any?> {
    override fun invoke(idx: Int): Any? {
        items[idx]
        return null
    }
}
