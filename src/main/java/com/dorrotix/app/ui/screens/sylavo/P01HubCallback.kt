/*
 * Supplies a no-argument callback whose body is empty and has no effect.
 */
package com.dorrotix.app.ui.screens.sylavo

internal fun P01HubCallback(): () -> Unit = {}
