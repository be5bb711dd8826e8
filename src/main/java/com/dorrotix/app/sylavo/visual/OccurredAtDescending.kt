/*
 * Orders timeline events newest first by swapping the arguments when comparing occurredAt; a null
 * event throws.
 */
package com.dorrotix.app.sylavo.visual

import com.dorrotix.app.sylavo.timeline.TimelineEvent

internal class OccurredAtDescending<T> : Comparator<TimelineEvent> {
    override fun compare(a: TimelineEvent?, b: TimelineEvent?): Int =
        compareValuesBy(b, a) { it!!.occurredAt }
}
