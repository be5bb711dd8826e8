/*
 * Draws the body of the create-family dialog: a title, a hint, a one-line name field and a
 * right-aligned row with cancel and create buttons. The name text belongs to the caller's
 * MutableState, so this composable keeps no state of its own. Create sends the trimmed name to the
 * view model and waits for its callback. That callback decides whether the dialog closes.
 */
package com.dorrotix.app.ui.screens

import android.content.Context
import android.widget.Toast
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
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
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.dorrotix.app.ui.theme.AppColors
import com.dorrotix.app.ui.theme.AppShapes
import com.dorrotix.app.ui.theme.AppSpacing
import com.dorrotix.app.ui.theme.AppType
import com.dorrotix.app.viewmodel.AppViewModel

/**
 * "创建我的家"弹窗的卡片内容：输入家的名字，创建成功后关闭弹窗。
 */
@Composable
internal fun ColumnScope.CreateFamilyDialogContent(
    name: MutableState<String>,
    onDismiss: () -> Unit,
    viewModel: AppViewModel,
    context: Context,
) {
    Column(Modifier.padding(AppSpacing.xl)) {
        Text("创建我的家", color = AppColors.textPrimary, fontSize = AppType.cardTitle, fontWeight = FontWeight.W700)
        Spacer(Modifier.height(AppSpacing.sm))
        Text("给你的家起个名字，例如「老张家」", color = AppColors.textTertiary, fontSize = AppType.sub)
        Spacer(Modifier.height(AppSpacing.lg))
        // Every keystroke is written straight into the caller's state, so the text survives
        // recomposition and stays readable after this composable leaves the screen.
        OutlinedTextField(value = name.value, onValueChange = { name.value = it },
            modifier = Modifier.fillMaxWidth(),
            textStyle = LocalTextStyle.current.copy(fontSize = AppType.body),
            label = { Text("家的名字") },
            placeholder = { Text("例如：老张家") },
            singleLine = true)
        Spacer(Modifier.height(28.dp))
        Row(modifier = Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.End) {
            // Cancel only calls onDismiss and leaves name.value as it is.
            TextButton(onClick = onDismiss) { Text("取消", color = AppColors.textSecondary) }
            Spacer(Modifier.width(AppSpacing.sm))
            // The name is trimmed before it is sent, so "  Zhang  " goes out as "Zhang". The
            // button is enabled only when the name is not blank, so an all-space name cannot be
            // submitted and the trimmed name is never empty.
            Button(onClick = {
                viewModel.createFamily(name.value.trim()) { ok, msg ->
                    Toast.makeText(context, msg, Toast.LENGTH_LONG).show()
                    // A toast shows the view model's message after success and after failure. Only
                    // success closes the dialog, so after a failure the typed name stays in the
                    // field for another try.
                    if (ok) onDismiss()
                }
            }, enabled = name.value.isNotBlank(), shape = AppShapes.chip,
                colors = ButtonDefaults.buttonColors(containerColor = AppColors.brandFillSoft, contentColor = AppColors.onBrandFill)) {
                Text("创建", fontWeight = FontWeight.W700)
            }
        }
    }
}
