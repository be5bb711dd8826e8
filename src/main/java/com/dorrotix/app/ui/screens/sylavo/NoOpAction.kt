/*
 * Shared empty lambda for callbacks that must do nothing when invoked.
 */
package com.dorrotix.app.ui.screens.sylavo

val NoOpAction = {}
