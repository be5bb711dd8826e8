/*
 * Exposes the task center's back-icon lambda through one shared object reference.
 */
package com.dorrotix.app.ui.screens

import androidx.compose.runtime.Composable

object TaskCenterSingletons {
  val lambda1: @Composable () -> Unit = taskCenterBackIcon
}
