/*
 * Gathers the settings screen's composable content lambdas into one object, so callers reach each
 * of them through a single shared reference.
 */
package com.dorrotix.app.ui.screens

import androidx.compose.foundation.layout.RowScope
import androidx.compose.runtime.Composable

object SettingsScreenSingletons {
  /**
   * Entries with a RowScope receiver must be invoked inside a Row-like parent, while the
   * receiverless entries can be placed in any composable slot.
   */
  val lambda1: @Composable RowScope.() -> Unit = settingsScreenLambda1
  val lambda2: @Composable RowScope.() -> Unit = settingsScreenLambda2
  val lambda3: @Composable RowScope.() -> Unit = settingsScreenLambda3
  val lambda4: @Composable () -> Unit = settingsScreenLambda4
  val lambda5: @Composable () -> Unit = settingsScreenLambda5
  val lambda6: @Composable RowScope.() -> Unit = settingsScreenLambda6
  val lambda7: @Composable () -> Unit = settingsScreenLambda7
  val lambda8: @Composable () -> Unit = settingsScreenLambda8
  val lambda9: @Composable () -> Unit = changePasswordConfirmLabel
}
