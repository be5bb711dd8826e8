/*
 * Function object that does nothing when invoked and returns Unit.
 */
package com.dorrotix.app.sylavo.timelineui

internal object LifeTimelineV3NoOp : () -> Unit {
    override fun invoke() = Unit
}
