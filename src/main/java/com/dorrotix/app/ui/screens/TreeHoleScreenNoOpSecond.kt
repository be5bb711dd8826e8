/*
 * A second handler for the tree hole screen that also does nothing.
 */
package com.dorrotix.app.ui.screens

private object TreeHoleScreenNoOpSecond : () -> Unit { override fun invoke() {} }
