/*
 * Shows the profile's data-visibility section in its empty state. It has a heading asking who can
 * see my data, then a grey note saying no authorization relationships exist yet and that later
 * versions can add family members with visibility scopes, then a manage link.
 */
package app.ui.screens

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.foundation.layout.PaddingValues
import com.dorrotix.app.ui.theme.AppColors

@Composable
internal fun ProfileEmptyStateContent() {
    Column(modifier = Modifier.padding(16.dp)) {
        Text(
            text = "谁可以看我的数据",
            color = AppColors.textPrimary,
            fontSize = 14.sp,
            fontWeight = FontWeight.SemiBold,
        )
        Spacer(Modifier.height(12.dp))
        Text(
            text = "还没有授权关系\n后续版本可添加家人并设置数据可见范围",
            color = AppColors.textSecondary,
            fontSize = 13.sp,
        )
        // Zero content padding lines the label up with the left edge of the texts above it.
        TextButton(
            onClick = {},
            contentPadding = PaddingValues(0.dp),
            content = { ManageAuthLabelContent() },
        )
    }
}
