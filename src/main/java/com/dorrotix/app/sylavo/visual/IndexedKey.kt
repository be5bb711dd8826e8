/*
 * Turns a per-item key function into a per-index one through items[index].
 */
package com.dorrotix.app.sylavo.visual

private class IndexedKey<T>(private val key: (T) -> Any, private val items: List<T>) : (Int) -> Any {
    override fun invoke(index: Int): Any = key(items[index])
}
