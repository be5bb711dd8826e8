/*
 * Supplies a callback with no arguments whose body does nothing.
 */
package com.dorrotix.app.ui.screens.sylavo

internal fun CareSheetDialogCallback(): () -> Unit = {}
