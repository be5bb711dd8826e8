/*
 * Turns one timeline event into a single line of text by passing it to oneLine.
 */
package com.dorrotix.app.ui.screens.sylavo

import com.dorrotix.app.sylavo.timeline.TimelineEvent
import com.dorrotix.app.ui.screens.oneLine

internal fun LatestEventLine(it: TimelineEvent): CharSequence = oneLine(it)
