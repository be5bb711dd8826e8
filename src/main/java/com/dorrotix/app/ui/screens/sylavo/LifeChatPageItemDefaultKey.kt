/*
 * Supplies a key function that ignores its item and always returns null.
 */
package com.dorrotix.app.ui.screens.sylavo

private object LifeChatPageItemDefaultKey : (Any?) -> Any? {
    override fun invoke(item: Any?): Any? {
        return null
    }
}
