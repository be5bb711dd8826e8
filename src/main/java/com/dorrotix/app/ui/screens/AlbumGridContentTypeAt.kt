/*
 * Gives the content type of items[i] by applying contentType; the result may be null.
 */
package com.dorrotix.app.ui.screens

private class AlbumGridContentTypeAt(
    private val contentType: (Any) -> Any?,
    private val items: List<Any>,
) : (Int) -> Any? {
    override fun invoke(i: Int): Any? = contentType(items[i])
}
