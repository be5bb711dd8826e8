/*
 * Flips dark mode through the view model and ignores the value the switch requests.
 */
package com.dorrotix.app.ui.screens

import com.dorrotix.app.viewmodel.AppViewModel

class DarkModeToggle(
    private val viewModel: AppViewModel
) : (Boolean) -> Unit {
    override fun invoke(v: Boolean) { viewModel.toggleDarkMode() }
}
