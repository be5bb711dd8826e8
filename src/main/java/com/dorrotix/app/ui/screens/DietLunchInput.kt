/*
 * Forwards each lunch text edit unchanged to the view model's lunch update.
 */
package com.dorrotix.app.ui.screens

import com.dorrotix.app.viewmodel.AppViewModel

private class DietLunchInput(private val viewModel: AppViewModel) : (String) -> Unit { override fun invoke(it: String) = viewModel.updateDietLunch(it) }
