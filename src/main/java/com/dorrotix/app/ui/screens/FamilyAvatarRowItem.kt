/*
 * Renders one lazy-list item as a row of up to three member avatars followed by an invite avatar,
 * every avatar invoking onOpenFamily on click.
 */
package com.dorrotix.app.ui.screens

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import com.dorrotix.app.data.local.entity.MemberEntity

private class FamilyAvatarRowItem(
    private val onOpenFamily: () -> Unit,
    private val members: State<List<MemberEntity>>,
) {
    @Composable
    operator fun LazyItemScope. invoke() = Row(
                Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.spacedBy(16.dp), verticalAlignment = Alignment.Top,
            ) {
                // Non-self avatars show the first character of relation, falling back to the first
                // character of name when blank, and are captioned by name, falling back to
                // relation; for example, relation "" and name "Ana" gives "A" captioned "Ana".
                members.value.take(3).forEach { HomeFamilyAvatar(if (it.isSelf) "我" else it.relation.take(1).ifBlank { it.name.take(1) }, if (it.isSelf) "自己" else it.name.ifBlank { it.relation }, onClick = onOpenFamily) }
                // Always added after the members, so the row holds at most four avatars.
                HomeFamilyAvatar("+", "邀请", invite = true, onClick = onOpenFamily)
            }
}
