/*
 * Turns a per-item content-type function into a per-index one through items[index].
 */
package com.dorrotix.app.sylavo.visual

private class IndexedContentType<T>(private val contentType: (T) -> Any?, private val items: List<T>) : (Int) -> Any? {
    override fun invoke(index: Int): Any? = contentType(items[index])
}
