/*
 * Birth-year dialog confirm handler: saves the value only if it is a year from 1900 to 2100,
 * otherwise shows a toast, and always closes the dialog.
 */
package com.dorrotix.app.ui.screens

import android.content.Context
import android.widget.Toast

import androidx.compose.runtime.MutableState

import com.dorrotix.app.viewmodel.AppViewModel

internal class SaveBirthYearAction(
    private val viewModel: AppViewModel,
    private val context: Context,
    private val yearInput: MutableState<String>,
    private val showBirthYearDialog: MutableState<Boolean>,
) : () -> Unit {
    override fun invoke() {
        // toIntOrNull yields null for empty or non-numeric text, such as "19a0", which leads to
        // the toast.
        val y = yearInput.value.toIntOrNull()
        if (y != null && y in 1900..2100) viewModel.setBirthYear(y)
        else Toast.makeText(context, "请输入 1900-2100 之间的年份", Toast.LENGTH_SHORT).show()
        showBirthYearDialog.value = false
    }
}
