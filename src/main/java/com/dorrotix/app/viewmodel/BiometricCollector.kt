/*
 * Stores each emitted biometric-unlock flag in the view model's state and also in its LiveData.
 */
package com.dorrotix.app.viewmodel

import kotlinx.coroutines.flow.FlowCollector

/** Biometric unlock preference */
class BiometricCollector(private val viewModel: AppViewModel) : FlowCollector<Boolean> {
    override suspend fun emit(value: Boolean) {
        viewModel._biometricEnabled.value = value
        // Mirror to LiveData for observers
        viewModel._biometricEnabledLiveData.postValue(value)
    }
}
