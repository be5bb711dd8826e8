/*
 * Key lambda that returns null for every item, whatever its value.
 */
package com.dorrotix.app.ui.screens.sylavo

object DefaultItemKey : (Any?) -> Any? {
    override fun invoke(item: Any?): Any? {
        return null
    }
}
