/*
 * Turns each upstream Preferences snapshot into the avatar string, using AvatarFlowCollector.
 */
package com.dorrotix.app.data

import androidx.datastore.preferences.core.Preferences
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

/** Stored user avatar; empty when none is set. */
class AvatarFlow(private val upstream: Flow<Preferences>) : Flow<String> {
    /**
     * Each collect call subscribes upstream again with a new wrapping collector.
     */
    override suspend fun collect(collector: FlowCollector<String>) = upstream.collect(AvatarFlowCollector(collector))
}
