/*
 * Returns a parameterless callback whose invocation has no effect at all.
 */
package com.dorrotix.app.ui.screens.sylavo

internal fun SylaVoRootCallback2(): () -> Unit = {}
