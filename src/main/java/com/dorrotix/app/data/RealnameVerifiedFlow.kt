/*
 * Maps preferences snapshots to the real-name verification flag through
 * RealnameVerifiedFlowCollector.
 */
package com.dorrotix.app.data

import androidx.datastore.preferences.core.Preferences
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

/** Whether real-name verification is complete; false when unset. */
class RealnameVerifiedFlow(private val upstream: Flow<Preferences>) : Flow<Boolean> {
    /**
     * Nothing removes duplicates, so repeated snapshots emit the same Boolean again.
     */
    override suspend fun collect(collector: FlowCollector<Boolean>) = upstream.collect(RealnameVerifiedFlowCollector(collector))
}
