/*
 * Returns null for every item, so no item gets a content type.
 */
package com.dorrotix.app.ui.screens.sylavo

private object P03FocusNoContentType : (Any?) -> Any? {
    override fun invoke(it: Any?): Any? = null
}
