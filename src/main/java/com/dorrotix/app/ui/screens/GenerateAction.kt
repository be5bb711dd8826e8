/*
 * Wraps the view model's generate as a no-argument callback for the button.
 */
package com.dorrotix.app.ui.screens

import com.dorrotix.app.viewmodel.AiNarrativeViewModel

internal class GenerateAction(private val viewModel: AiNarrativeViewModel) : () -> Unit {
    override fun invoke() = viewModel.generate()
}
