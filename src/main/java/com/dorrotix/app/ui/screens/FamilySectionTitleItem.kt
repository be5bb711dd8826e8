/*
 * Renders one lazy-list item: a home section title with two fixed labels, whose action invokes
 * onOpenFamily.
 */
package com.dorrotix.app.ui.screens

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable

private class FamilySectionTitleItem(
    private val onOpenFamily: () -> Unit,
) {
    @Composable
    operator fun LazyItemScope. invoke() = HomeSectionTitle("家人", "家族", onOpenFamily)
}
