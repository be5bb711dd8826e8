/*
 * Turns an index into a content type by applying contentType to items[index].
 */
package com.dorrotix.app.ui.screens

// 指定列表项的内容类型
private class ItemContentTypeAt7(
    private val contentType: (Any?) -> Any?,
    private val items: List<Any?>
) : Function1<Int, Any?> {
    override fun invoke(index: Int): Any? = contentType(items[index])
}
