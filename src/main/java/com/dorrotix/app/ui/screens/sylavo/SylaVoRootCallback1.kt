/*
 * Returns a no-argument callback that performs no action when invoked.
 */
package com.dorrotix.app.ui.screens.sylavo

internal fun SylaVoRootCallback1(): () -> Unit = {}
