/*
 * Forwards each breakfast text edit unchanged to the view model's breakfast update.
 */
package com.dorrotix.app.ui.screens

import com.dorrotix.app.viewmodel.AppViewModel

private class DietBreakfastInput(private val viewModel: AppViewModel) : (String) -> Unit { override fun invoke(it: String) = viewModel.updateDietBreakfast(it) }
