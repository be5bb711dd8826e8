/*
 * Renders the body of the add or edit family-member dialog: a title, relation chips, name field,
 * gender chips, birth-year field and the action row. All field values live in MutableState objects
 * owned by the caller; the chips and text fields write straight into them, so the caller sees
 * every keystroke and can recompute `valid`. Nothing is saved until the save button is pressed,
 * when the current state values are normalised and handed to `onSave` together with the unchanged
 * `emoji`. Whether the dialog is new or existing is read only from `initial` being null, and the
 * delete button appears only when the caller supplies `onDelete`.
 */
package com.dorrotix.app.ui.screens

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Button
import androidx.compose.material3.LocalTextStyle
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp
import com.dorrotix.app.data.local.entity.MemberEntity
import com.dorrotix.app.ui.theme.AppColors
import com.dorrotix.app.ui.theme.AppShapes
import com.dorrotix.app.ui.theme.AppSpacing
import com.dorrotix.app.ui.theme.AppType

/**
 * 家人档案编辑弹窗的卡片内容：称呼、姓名、性别、生年及操作按钮。
 */
@Composable
fun MemberEditDialogContent(
    /** 编辑模式时 != null；新建时 null */
    initial: MemberEntity?,
    /** 本人档案 */
    isSelf: Boolean,
    /** 称呼选项 */
    relationOptions: List<String>,
    relation: MutableState<String>,
    name: MutableState<String>,
    gender: MutableState<String>,
    birthYear: MutableState<String>,
    emoji: String,
    /** 非 null 时显示「删除」按钮 */
    onDelete: (() -> Unit)?,
    onDismiss: () -> Unit,
    onSave: (String, String, String, Int?, String) -> Unit,
    /** 为 false 时保存按钮不可用 */
    valid: Boolean,
) {
    // The whole column scrolls vertically so the action row stays reachable when the dialog is
    // taller than the screen, for example with the keyboard open.
    Column(modifier = Modifier
        .padding(AppSpacing.xl)
        .verticalScroll(rememberScrollState())
    ) {
        // Only `initial` being null picks the title; `isSelf` does not affect it.
        Text(
            if (initial == null) "添加家人档案" else "编辑家人档案",
            color = AppColors.textPrimary,
            fontSize = AppType.cardTitle,
            fontWeight = FontWeight.W700,
        )
        Spacer(Modifier.height(AppSpacing.xs))
        Text("记录将按人分开存档", color = AppColors.textTertiary, fontSize = AppType.sub)
        Spacer(Modifier.height(AppSpacing.lg))

        // 称呼选择（本人不展示）
        if (!isSelf) {
            Text("称呼", color = AppColors.textSecondary, fontSize = AppType.sub)
            Spacer(Modifier.height(AppSpacing.xs))
            // Scrolls horizontally so a long option list does not wrap or squeeze the chips.
            androidx.compose.foundation.layout.Row(
                modifier = Modifier.horizontalScroll(rememberScrollState()),
                horizontalArrangement = Arrangement.spacedBy(AppSpacing.sm),
            ) {
                // A chip is highlighted only on an exact string match, so if `relation.value`
                // holds text not in `relationOptions`, no chip is shown as selected; tapping a
                // chip always selects it and there is no way to clear it.
                relationOptions.forEach { r ->
                    val sel = relation.value == r
                    // The modifier order matters: the clip comes before the background so the fill
                    // takes the card shape, and clickable comes before padding so the padded area
                    // is also tappable.
                    Text(
                        text = r,
                        modifier = Modifier
                            .clip(AppShapes.card)
                            .background(if (sel) AppColors.brandGoldLight else AppColors.bgSection)
                            .clickable { relation.value = r }
                            .padding(horizontal = AppSpacing.md, vertical = AppSpacing.sm),
                        color = if (sel) AppColors.brandGold else AppColors.textSecondary,
                        fontSize = AppType.sub,
                        fontWeight = if (sel) FontWeight.W700 else FontWeight.W400,
                    )
                }
            }
            Spacer(Modifier.height(AppSpacing.md))
        }

        // Every change is written to `name` as typed; trimming happens only when the form is
        // saved.
        OutlinedTextField(
            value = name.value, onValueChange = { name.value = it },
            label = { Text(if (isSelf) "昵称 *" else "姓名 *") },
            placeholder = { Text(if (isSelf) "例如张三" else "例如大伯") },
            singleLine = true,
            modifier = Modifier.fillMaxWidth(),
            textStyle = LocalTextStyle.current.copy(fontSize = AppType.body),
        )
        Spacer(Modifier.height(AppSpacing.md))
        Text("性别", color = AppColors.textSecondary, fontSize = AppType.sub)
        Spacer(Modifier.height(AppSpacing.xs))
        androidx.compose.foundation.layout.Row(
            horizontalArrangement = Arrangement.spacedBy(AppSpacing.md),
        ) {
            // The state stores the key (`male`, `female`, `unknown`) while the chip shows the
            // label, so `gender.value` must hold one of these keys for a chip to appear selected.
            listOf("male" to "男", "female" to "女", "unknown" to "不便透露").forEach { (k, l) ->
                val sel = gender.value == k
                Text(
                    text = l,
                    modifier = Modifier
                        .clip(AppShapes.card)
                        .background(if (sel) AppColors.brandGoldLight else AppColors.bgSection)
                        .clickable { gender.value = k }
                        .padding(horizontal = AppSpacing.lg, vertical = 7.dp),
                    color = if (sel) AppColors.brandGold else AppColors.textSecondary,
                    fontSize = AppType.sub,
                    fontWeight = if (sel) FontWeight.W700 else FontWeight.W400,
                )
            }
        }
        Spacer(Modifier.height(AppSpacing.md))
        // The numeric keyboard only changes the input method; any text is still stored, and the
        // save action turns text that is not a number into null.
        OutlinedTextField(
            value = birthYear.value, onValueChange = { birthYear.value = it },
            label = { Text("生年") },
            placeholder = { Text("例如1960") },
            singleLine = true,
            keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Number),
            modifier = Modifier.fillMaxWidth(),
            textStyle = LocalTextStyle.current.copy(fontSize = AppType.body),
        )

        Spacer(Modifier.height(28.dp))
        androidx.compose.foundation.layout.Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.End,
        ) {
            // 编辑模式左侧放删除按钮
            if (onDelete != null) {
                TextButton(onClick = onDelete) {
                    Text(
                        "删除家人",
                        color = AppColors.dangerAction,
                        fontSize = AppType.body,
                        fontWeight = FontWeight.W500,
                    )
                }
                // The weighted spacer pushes the delete button to the far left, while
                // `Arrangement.End` keeps cancel and save on the right; without `onDelete` only
                // those two buttons are shown, aligned to the right.
                Spacer(Modifier.weight(1f))
            }
            TextButton(onClick = onDismiss) { Text("取消", fontSize = AppType.body) }
            Spacer(Modifier.width(AppSpacing.sm))
            // The values are passed in the order name, relation, gender, year, emoji; name,
            // relation and year are trimmed, gender is not, and the year becomes an Int only if
            // parsing succeeds, so " 1960 " gives 1960 while "" or "19a0" gives null.
            Button(
                onClick = {
                    onSave(
                        name.value.trim(),
                        relation.value.trim(),
                        gender.value,
                        birthYear.value.trim().toIntOrNull(),
                        emoji,
                    )
                },
                enabled = valid,
                shape = AppShapes.chip,
                colors = androidx.compose.material3.ButtonDefaults.buttonColors(
                    containerColor = AppColors.brandFillSoft,
                    contentColor = AppColors.onBrandFill,
                ),
            ) { Text("保存", fontSize = AppType.body, fontWeight = FontWeight.W500) }
        }
    }
}
