/*
 * Binds one fixed mood level to a no-argument callback that sends it to the view model.
 */
package com.dorrotix.app.ui.screens

import com.dorrotix.app.viewmodel.AppViewModel

internal class MoodSelectHandler(private val viewModel: AppViewModel, private val level: Int) : () -> Unit {
    override fun invoke() { viewModel.updateMood(level) }
}
