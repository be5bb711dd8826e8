/*
 * Ignores its argument and always returns null, for key-function callers.
 */
package com.dorrotix.app.sylavo.media

object MediaLibraryPageNoKey : (Any?) -> Nothing? {
    override fun invoke(it: Any?): Nothing? = null
}
