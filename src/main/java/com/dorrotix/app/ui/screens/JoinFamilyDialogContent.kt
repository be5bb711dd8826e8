/*
 * Renders the body of the join-family dialog: a title, a hint, an invite code field, and
 * right-aligned cancel and join buttons. The field and the join button share the caller's code
 * state. JoinCodeInputAction filters what is typed into that state, and the join button reads it
 * when clicked. Cancel calls onDismiss directly. Join goes through JoinFamilyAction and the view
 * model, and its result handler dismisses the dialog only on success.
 */
package com.dorrotix.app.ui.screens

import android.content.Context

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.LocalTextStyle
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp

import com.dorrotix.app.ui.theme.AppColors
import com.dorrotix.app.ui.theme.AppShapes
import com.dorrotix.app.ui.theme.AppSpacing
import com.dorrotix.app.ui.theme.AppType
import com.dorrotix.app.viewmodel.AppViewModel

@Composable
internal fun JoinFamilyDialogContent(
    code: MutableState<String>,
    onDismiss: () -> Unit,
    viewModel: AppViewModel,
    context: Context
) {
    Column(
        modifier = Modifier.padding(AppSpacing.xl)
    ) {
        Text(
            "加入家庭",
            fontSize = AppType.cardTitle,
            fontWeight = FontWeight.Bold,
            color = AppColors.textPrimary
        )
        Spacer(Modifier.height(AppSpacing.sm))
        Text(
            "输入家人分享给你的 6 位邀请码",
            fontSize = AppType.sub,
            color = AppColors.textTertiary
        )
        Spacer(Modifier.height(AppSpacing.lg))
        // remember keeps the single JoinCodeInputAction made on first composition, bound to the
        // code state passed at that time; a different state object passed later would not be
        // written by it.
        OutlinedTextField(
            value = code.value,
            onValueChange = remember { JoinCodeInputAction(code) },
            modifier = Modifier.fillMaxWidth(),
            textStyle = LocalTextStyle.current.copy(
                fontSize = AppType.body,
                fontWeight = FontWeight.Bold
            ),
            label = { Text("邀请码") },
            placeholder = { Text("ABC123") },
            singleLine = true
        )
        // Puts fixed vertical space between the invite code field and the button row.
        Spacer(Modifier.height(28.dp))
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.End
        ) {
            // Cancel bypasses the view model and closes the dialog at once.
            TextButton(
                onClick = onDismiss,
                content = { Text("取消") }
            )
            Spacer(Modifier.width(AppSpacing.sm))
            // The button is enabled only at exactly six characters. The input filter caps the
            // length at six, so a shorter code such as "ABC12" keeps the button disabled.
            Button(
                onClick = JoinFamilyAction(viewModel, code, context, onDismiss),
                enabled = code.value.length == 6,
                shape = AppShapes.chip,
                colors = ButtonDefaults.buttonColors(
                    containerColor = AppColors.brandFillSoft,
                    contentColor = AppColors.onBrandFill
                ),
                content = { Text("加入") }
            )
        }
    }
}
