/*
 * Looks up items[i] and applies key; an index outside items throws.
 */
package com.dorrotix.app.ui.screens

private class AlbumGridKeyAt(
    private val key: (Any) -> Any,
    private val items: List<Any>,
) : (Int) -> Any {
    override fun invoke(i: Int): Any = key(items[i])
}
