/*
 * Click handler on the mood page that does nothing when invoked.
 */
package com.dorrotix.app.ui.screens

private object MoodPageNoOp : () -> Unit { override fun invoke() {} }
