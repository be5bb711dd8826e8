/*
 * Because every item returns null, any row can be reused for any other row.
 */
package com.dorrotix.app.sylavo.familyui

// Lazy list content type: every item shares the same (null) type.
internal object NullContentType : Function1<Any?, Void?> {
    override fun invoke(it: Any?): Void? {
        return null
    }
}
