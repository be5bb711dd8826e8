/*
 * Maps a list index to the content type computed for the item at that index.
 */
package com.dorrotix.app.ui.screens.sylavo

private class LifeChatPageItemContentType(private val contentType: (Any) -> Any?, private val items: List<Any>) : (Int) -> Any? {
    override fun invoke(index: Int): Any? {
        return contentType(items[index])
    }
}
