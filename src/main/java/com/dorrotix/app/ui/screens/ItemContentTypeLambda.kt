/*
 * Turns a list index into a content type by applying contentType to items[index].
 */
package com.dorrotix.app.ui.screens

private class ItemContentTypeLambda(private val contentType: (Any) -> Any?, private val items: List<Any>) : (Int) -> Any? {
    override fun invoke(index: Int): Any? = contentType(items[index])
}
