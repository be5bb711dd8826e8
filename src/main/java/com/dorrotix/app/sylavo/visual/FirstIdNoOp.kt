/*
 * A single shared callback that accepts a Long id and ignores it.
 */
package com.dorrotix.app.sylavo.visual

private object FirstIdNoOp : (Long) -> Unit {
    override fun invoke(id: Long) = Unit
}
