package app.ui.navigation

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp

/**
 * Renders a navigation item's label at 10sp, in weight 600 when it matches the shared selection
 * and Medium (500) otherwise. Reading the state here makes the label recompose when the selection
 * changes.
 */
@Composable
fun NavigationItemLabel(
    item: Screen,
    selected: MutableState<Screen>
) {
    Text(
        text = item.label,
        fontSize = 10.sp,
        fontWeight = if (selected.value == item) {
            FontWeight.W600
        } else {
            FontWeight.Medium
        }
    )
}
