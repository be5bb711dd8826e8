/*
 * Returns a memo's id as its key, as one shared function object.
 */
package com.dorrotix.app.sylavo.visual

import com.dorrotix.app.data.local.entity.MemoEntity

internal object MemoKeyFn : (MemoEntity) -> Any? {
    override fun invoke(entity: MemoEntity): Any? = entity.id
}
