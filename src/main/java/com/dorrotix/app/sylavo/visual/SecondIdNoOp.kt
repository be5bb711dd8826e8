package com.dorrotix.app.sylavo.visual

/**
 * A single shared callback that accepts a Long id and ignores it.
 */
private object SecondIdNoOp : (Long) -> Unit {
    override fun invoke(id: Long) = Unit
}
