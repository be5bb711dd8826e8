package com.dorrotix.app.sylavo.visual

/**
 * A single shared no-argument callback whose call has no effect.
 */
private object SecondNoOpAction : () -> Unit {
    override fun invoke() = Unit
}
