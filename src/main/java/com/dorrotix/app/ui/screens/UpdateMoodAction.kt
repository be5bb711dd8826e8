/*
 * Callback that passes the level fixed at construction to the view model's updateMood each time it
 * is invoked.
 */
package com.dorrotix.app.ui.screens

import com.dorrotix.app.viewmodel.AppViewModel

private class UpdateMoodAction(
    private val viewModel: AppViewModel,
    private val level: Int,
) : () -> Unit {
    private fun perform() = viewModel.updateMood(level)
    override fun invoke() = perform()
}
