/*
 * Starts the view model's local data export, and the result is reported through an
 * ExportResultToast.
 */
package com.dorrotix.app.ui.screens

import android.content.Context

import com.dorrotix.app.viewmodel.AppViewModel

internal class ExportLocalDataAction(private val viewModel: AppViewModel, private val context: Context) : () -> Unit {
    override fun invoke() = viewModel.exportLocalData(ExportResultToast(context))
}
