/*
 * Turns a content type function that takes an item into an index-based lookup over the same item
 * list that ItemKeyMapper uses.
 */
package com.dorrotix.app.sylavo.familyui

// Maps a list index to the content type of the item at that index.
internal class ItemContentTypeMapper(private val contentType: Function1<Any?, Any?>, private val items: List<Any?>) : Function1<Int, Any?> {
    override fun invoke(index: Int): Any? {
        val e = items[index]
        // A null result, such as the one NullContentType returns, is passed on unchanged.
        return contentType.invoke(e)
    }
}
