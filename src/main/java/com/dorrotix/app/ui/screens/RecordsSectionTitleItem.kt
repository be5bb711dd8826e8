/*
 * Renders a section heading as a lazy-list item, passing null for both trailing arguments.
 */
package com.dorrotix.app.ui.screens

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable

internal val recordsSectionTitleItem: @Composable LazyItemScope.() -> Unit = {
    HomeSectionTitle("记录", null, null)
}
