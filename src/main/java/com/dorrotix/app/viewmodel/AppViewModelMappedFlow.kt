package com.dorrotix.app.viewmodel

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map

/** Maps every emitted list to `true`. */
internal fun Flow<List<*>>.mappedFlow(): Flow<Boolean> = map { true }
