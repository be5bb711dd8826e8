/*
 * Wraps the view model's setInput as a reusable String callback for the input field.
 */
package com.dorrotix.app.ui.screens

import com.dorrotix.app.viewmodel.AiNarrativeViewModel

// Forwards edits of the narrative input field to the view model.
internal class SetInputAction(private val viewModel: AiNarrativeViewModel) : (String) -> Unit {
    override fun invoke(it: String) = viewModel.setInput(it)
}
