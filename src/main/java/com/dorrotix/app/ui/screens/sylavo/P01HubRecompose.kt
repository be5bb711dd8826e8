/*
 * Captures every input P01Hub needs, with its lists and callbacks, and replays them as a
 * composable that takes an Int, so the hub can be drawn again from stored values.
 */
package com.dorrotix.app.ui.screens.sylavo

import androidx.compose.runtime.Composable

import com.dorrotix.app.data.care.CareItem
import com.dorrotix.app.data.local.entity.MemberEntity
import com.dorrotix.app.sylavo.timeline.TimelineEvent
import com.dorrotix.app.sylavo.timeline.YearCount

internal class P01HubRecompose(
    private val events: List<TimelineEvent>,
    private val yearCounts: List<YearCount>,
    private val members: List<MemberEntity>,
    private val onSpeak: () -> Unit,
    private val onRecord: (String) -> Unit,
    private val onQa: (String) -> Unit,
    private val onGo: (Pg) -> Unit,
    private val onPickYear: (Int) -> Unit,
    private val careLines: List<Pair<String, String>>,
    private val careItems: List<CareItem>,
    private val onCareOpened: () -> Unit,
    private val onCareRecord: (CareItem) -> Unit,
) : @Composable (Int) -> Unit {
    /**
     * The Int argument is never used, so each call passes the same captured values to P01Hub and
     * output changes only when a new instance is built.
     */
    @Composable
    override fun invoke(it: Int) = P01Hub(events, yearCounts, members, onSpeak, onRecord, onQa, onGo, onPickYear, careLines, careItems, onCareOpened, onCareRecord)
}
