/*
 * Draws the brand-coloured "+ manage authorization relationships" label that the profile empty
 * state places inside its text button.
 */
package app.ui.screens

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp
import com.dorrotix.app.ui.theme.AppColors

@Composable
internal fun ManageAuthLabelContent() {
    Text(
        text = "+ 管理授权关系",
        color = AppColors.brand,
        fontSize = 14.sp,
        fontWeight = FontWeight.Medium,
    )
}
