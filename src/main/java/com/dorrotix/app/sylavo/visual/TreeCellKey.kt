package com.dorrotix.app.sylavo.visual

/**
 * Maps every id to null, so no cell gets a distinct key.
 */
internal object TreeCellKey : (Long) -> Nothing? {
    override fun invoke(id: Long): Nothing? = null
}
