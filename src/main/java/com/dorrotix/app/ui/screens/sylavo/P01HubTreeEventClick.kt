/*
 * Click handler for timeline events that ignores which event was clicked and always navigates to
 * Pg.TREE.
 */
package com.dorrotix.app.ui.screens.sylavo

import com.dorrotix.app.sylavo.timeline.TimelineEvent

internal class P01HubTreeEventClick(
    private val onGo: (Pg) -> Unit,
) : (TimelineEvent) -> Unit {
    override fun invoke(it: TimelineEvent) = onGo(Pg.TREE)
}
