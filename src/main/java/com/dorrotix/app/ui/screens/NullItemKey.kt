/*
 * A key function that ignores its item and always returns null.
 */
package com.dorrotix.app.ui.screens

private object NullItemKey : (Any?) -> Any? {
    override fun invoke(item: Any?): Any? = null
}
