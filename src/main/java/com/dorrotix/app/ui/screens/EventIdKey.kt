/*
 * Supplies each timeline event's id as its lazy-list key, so items keep their identity.
 */
package com.dorrotix.app.ui.screens

import com.dorrotix.app.sylavo.timeline.TimelineEvent
import kotlin.jvm.functions.Function1
import kotlin.jvm.internal.Lambda

internal object EventIdKey : Lambda<Any>(1), Function1<TimelineEvent, Any> {
    override fun invoke(it: TimelineEvent): Any = it.id
}
