/*
 * Parses calorie text into a whole number for the view model.
 */
package com.dorrotix.app.ui.screens

import com.dorrotix.app.viewmodel.AppViewModel

private class DietCaloriesInput(private val viewModel: AppViewModel) : (String) -> Unit {
    override fun invoke(it: String) {
        val s = it.filter { c -> c.isDigit() }
        // Keeping at most five digits caps the value at 99999; "1a2" gives 12, and empty text
        // gives 0.
        viewModel.updateDietCalories(s.take(5).toIntOrNull() ?: 0)
    }
}
