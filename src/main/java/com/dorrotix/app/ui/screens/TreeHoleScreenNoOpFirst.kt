/*
 * Handler for the tree hole screen that does nothing when invoked.
 */
package com.dorrotix.app.ui.screens

private object TreeHoleScreenNoOpFirst : () -> Unit { override fun invoke() {} }
