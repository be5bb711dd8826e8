/*
 * Turns a key function that takes an item into the index-based form that a lazy list's items call
 * expects.
 */
package com.dorrotix.app.sylavo.familyui

// Maps a list index to the key of the item at that index.
internal class ItemKeyMapper(private val key: Function1<Any?, Any>, private val items: List<Any?>) : Function1<Int, Any> {
    override fun invoke(index: Int): Any {
        // The index must be in range for items, or List.get throws.
        val e = items[index]
        return key.invoke(e)
    }
}
