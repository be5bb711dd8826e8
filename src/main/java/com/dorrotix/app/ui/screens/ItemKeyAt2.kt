/*
 * Maps a list index to its item, then applies key to it.
 */
package com.dorrotix.app.ui.screens

// 按索引取出列表项并计算其键值
private class ItemKeyAt2(
    private val key: (Any?) -> Any,
    private val items: List<Any?>
) : Function1<Int, Any?> {
    override fun invoke(index: Int): Any? = key(items[index])
}
