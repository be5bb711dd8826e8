package com.dorrotix.app.ui.chat

import androidx.compose.runtime.State
import androidx.compose.runtime.snapshotFlow
import kotlinx.coroutines.flow.first

// Suspends until the observed done flag becomes true.
internal suspend fun awaitLatestDone(latestDone: State<Boolean>) =
    snapshotFlow { latestDone.value }.first { it }
