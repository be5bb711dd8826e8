/*
 * Sends a fixed mood level, captured at construction, to the view model.
 */
package com.dorrotix.app.ui.screens

import com.dorrotix.app.viewmodel.AppViewModel

private class MoodLevelSelect(private val viewModel: AppViewModel, private val level: Int) : () -> Unit {
    override fun invoke() = viewModel.updateMood(level)
}
