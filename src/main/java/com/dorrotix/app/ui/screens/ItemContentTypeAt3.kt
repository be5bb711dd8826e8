/*
 * Maps a list index to its item, then returns contentType of that item.
 */
package com.dorrotix.app.ui.screens

// 指定列表项的内容类型
private class ItemContentTypeAt3(
    private val contentType: (Any?) -> Any?,
    private val items: List<Any?>
) : Function1<Int, Any?> {
    override fun invoke(index: Int): Any? = contentType(items[index])
}
