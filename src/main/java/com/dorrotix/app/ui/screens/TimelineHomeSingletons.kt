/*
 * Exposes the timeline home's section-heading item lambda through one shared object.
 */
package com.dorrotix.app.ui.screens

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable

object TimelineHomeSingletons {
  val lambda1: @Composable LazyItemScope.() -> Unit = recordsSectionTitleItem
}
