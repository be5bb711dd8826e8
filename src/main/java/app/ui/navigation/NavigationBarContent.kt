package app.ui.navigation

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.NavigationBarItem
import androidx.compose.material3.NavigationBarItemDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import app.ui.ComposeContentLambda
import app.ui.IconSelectClickHandler
import com.dorrotix.app.ui.theme.AppColors

/**
 * Fills a row-scoped navigation bar with one item per Screen entry, in declaration order. The
 * shared selected state decides both the highlighted item and the label weight. Clicks go through
 * IconSelectClickHandler, which receives that same state. Selected icons and text use onSurface,
 * the indicator is fully transparent, and unselected items use the app's navigation label color.
 */
@Composable
fun RowScope.NavigationBarContent(selected: MutableState<Screen>) {
    Screen.entries.forEach { item ->
        val isSelected = selected.value == item
        NavigationBarItem(
            selected = isSelected,
            onClick = remember(item) {
                IconSelectClickHandler(
                    action = 1,
                    item = item,
                    selected = selected
                )
            },
            icon = {
                ComposeContentLambda(
                    navigationIcon = item,
                    size = 1
                )
            },
            label = {
                NavigationItemLabel(
                    item = item,
                    selected = selected
                )
            },
            colors = NavigationBarItemDefaults.colors(
                selectedIconColor = MaterialTheme.colorScheme.onSurface,
                selectedTextColor = MaterialTheme.colorScheme.onSurface,
                indicatorColor = MaterialTheme.colorScheme.surface.copy(alpha = 0f),
                unselectedIconColor = AppColors.navLabelColor,
                unselectedTextColor = AppColors.navLabelColor
            )
        )
    }
}
