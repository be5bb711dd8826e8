/*
 * Turns an index into a key by passing items[index] to key.
 */
package com.dorrotix.app.ui.screens

// 按索引取出列表项并计算其键值
private class ItemKeyAt6(
    private val key: (Any?) -> Any,
    private val items: List<Any?>
) : Function1<Int, Any?> {
    override fun invoke(index: Int): Any? = key(items[index])
}
