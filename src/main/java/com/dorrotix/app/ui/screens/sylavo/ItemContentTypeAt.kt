/*
 * Maps an index to contentType(items[index]), like ItemKeyAt but for content types.
 */
package com.dorrotix.app.ui.screens.sylavo

class ItemContentTypeAt(
    private val contentType: (Any?) -> Any?,
    private val items: List<Any?>
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? {
        return contentType.invoke(items.get(index))
    }
}
