/*
 * Supplies a no-argument callback that does nothing when it is called.
 */
package com.dorrotix.app.ui.screens.sylavo

internal fun SylaVoRootCallback3(): () -> Unit = {}
