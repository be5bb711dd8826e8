/*
 * Pairs one date with its timeline events, visible only inside this file.
 */
package com.dorrotix.app.sylavo.timelineui

import com.dorrotix.app.sylavo.timeline.TimelineEvent
import java.time.LocalDate

internal data class DayRow(val date: LocalDate, val events: List<TimelineEvent>)
