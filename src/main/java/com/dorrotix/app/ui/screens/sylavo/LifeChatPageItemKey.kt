/*
 * Turns a per-item key function into an index lookup over a fixed item list; an index outside the
 * list throws.
 */
package com.dorrotix.app.ui.screens.sylavo

private class LifeChatPageItemKey(private val key: (Any) -> Any, private val items: List<Any>) : (Int) -> Any? {
    override fun invoke(index: Int): Any {
        return key(items[index])
    }
}
