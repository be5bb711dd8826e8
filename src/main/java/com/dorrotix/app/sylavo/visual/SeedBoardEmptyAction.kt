/*
 * A placeholder callback that does nothing, shared as one object with no state.
 */
package com.dorrotix.app.sylavo.visual

internal object SeedBoardEmptyAction : Function0<Unit> {
    override fun invoke() {}
}
