/*
 * Wraps the view model's clear as a no-argument callback object.
 */
package com.dorrotix.app.ui.screens

import com.dorrotix.app.viewmodel.AiNarrativeViewModel

internal class ClearAction(private val viewModel: AiNarrativeViewModel) : () -> Unit {
    override fun invoke() = viewModel.clear()
}
