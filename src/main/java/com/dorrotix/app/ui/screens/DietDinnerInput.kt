/*
 * Forwards each dinner text edit unchanged to the view model's dinner update.
 */
package com.dorrotix.app.ui.screens

import com.dorrotix.app.viewmodel.AppViewModel

private class DietDinnerInput(private val viewModel: AppViewModel) : (String) -> Unit { override fun invoke(it: String) = viewModel.updateDietDinner(it) }
