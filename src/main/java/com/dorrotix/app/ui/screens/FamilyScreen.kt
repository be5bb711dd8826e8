/*
 * The family tab of the tab shell: the family card (create or join a family, or its name, invite
 * code and members from the server), the entries the shell hands in (family story, a chat about
 * the family's past, the album, votes), the local members and the family's events. A request from
 * the home tab (FamilyAction) opens the add-event or add-member dialog once and is then consumed.
 */
package com.dorrotix.app.ui.screens

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.Dialog
import com.dorrotix.app.ui.theme.AppColors
import com.dorrotix.app.ui.theme.AppSpacing
import com.dorrotix.app.ui.theme.AppType
import com.dorrotix.app.viewmodel.AppViewModel

/**
 * Reads four view-model flows as Compose state and keeps every dialog flag and both text fields in
 * local remembered state. Only this screen reads that state. The family card switches on whether
 * myFamily is null: null shows the create and join buttons, otherwise it shows the server family.
 * The three lower cards and the entry rows do not depend on it.
 */
@Composable
fun FamilyScreen(
    viewModel: AppViewModel,
    onOpenAiNarrative: () -> Unit,
    onOpenChat: () -> Unit,
    onOpenAlbum: () -> Unit,
    onOpenVotes: () -> Unit,
    familyRequest: FamilyAction?,
    onFamilyRequestConsumed: () -> Unit,
) {
    // The context is not used here; it is handed on to the create and join dialog contents.
    val context = LocalContext.current
    // Each collectAsState recomposes the screen when its flow emits. Family and family members
    // from the server come from myFamily, while the member list comes from the separate members
    // flow.
    val family by viewModel.myFamily.collectAsState()
    val familyLoading by viewModel.familyLoading.collectAsState()
    val members by viewModel.members.collectAsState()
    val events by viewModel.familyEvents.collectAsState()

    // Plain remember keeps these flags across recompositions only, so they are lost when the
    // composition is recreated.
    val showCreateFamily = remember { mutableStateOf(false) }
    val showJoinFamily = remember { mutableStateOf(false) }
    val showAddEvent = remember { mutableStateOf(false) }
    val showAddMember = remember { mutableStateOf(false) }
    // The family name and the invite code are held here rather than inside the dialogs. Their text
    // therefore outlives each dialog's composition and is still there when the same dialog is
    // opened again.
    val familyName = remember { mutableStateOf("") }
    val inviteCode = remember { mutableStateOf("") }

    // The Unit key runs the refresh once, when the screen enters composition, and not on each
    // recomposition.
    LaunchedEffect(Unit) { viewModel.refreshFamily() }
    // Keyed on the request, so the effect restarts whenever the caller passes a different value.
    // If the caller clears the request after consumption, the restart lands on the null branch and
    // does nothing.
    LaunchedEffect(familyRequest) {
        when (familyRequest) {
            FamilyAction.ADD_EVENT -> showAddEvent.value = true
            FamilyAction.ADD_MEMBER -> showAddMember.value = true
            // Returning early here means a null request never calls onFamilyRequestConsumed.
            null -> return@LaunchedEffect
        }
        // Reached only after one of the two dialog flags has been set, so a request is consumed
        // only once it has opened its dialog.
        onFamilyRequestConsumed()
    }

    // verticalScroll comes before padding, so the padding is inside the scrolled content and
    // scrolls with it.
    Column(
        Modifier.fillMaxSize().verticalScroll(rememberScrollState())
            .padding(horizontal = AppSpacing.pageH, vertical = AppSpacing.lg),
        verticalArrangement = Arrangement.spacedBy(AppSpacing.md),
    ) {
        Text("家庭", color = AppColors.textPrimary, fontSize = AppType.title, fontWeight = FontWeight.W700)
        FamilyCard {
            // Copied into a local value because smart casts do not work on a delegated property
            // such as family.
            val fam = family
            if (fam == null) {
                // Both texts apply only while no family is loaded; familyLoading only chooses
                // between "loading" and "no family yet".
                Text(if (familyLoading) "正在读取家庭…" else "还没有家庭", color = AppColors.textPrimary, fontSize = AppType.cardTitle, fontWeight = FontWeight.W600)
                Text("创建一个家，或用家人给的邀请码加入", color = AppColors.textSecondary, fontSize = AppType.sub)
                Spacer(Modifier.height(AppSpacing.md))
                Row(horizontalArrangement = Arrangement.spacedBy(AppSpacing.sm)) {
                    // CreateFamilyButtonLabel is a RowScope lambda, so it can be passed straight
                    // as the Button's content slot.
                    Button(
                        onClick = { showCreateFamily.value = true },
                        colors = ButtonDefaults.buttonColors(containerColor = AppColors.brand),
                        content = CreateFamilyButtonLabel,
                    )
                    OutlinedButton(onClick = { showJoinFamily.value = true }) { JoinFamilyOutlinedLabel() }
                }
            } else {
                Text(fam.name, color = AppColors.textPrimary, fontSize = AppType.cardTitle, fontWeight = FontWeight.W700)
                Text("邀请码：${fam.inviteCode}", color = AppColors.textSecondary, fontSize = AppType.sub)
                Spacer(Modifier.height(AppSpacing.sm))
                // The nickname is used, or the phone when the nickname is blank, then a mark for
                // the signed-in user, then the role. For example, nickname "Li", isMe true and
                // role "owner" give "Li（我） · owner".
                fam.members.forEach { m ->
                    Text(
                        m.nickname.ifBlank { m.phone } + (if (m.isMe) "（我）" else "") + " · " + m.role,
                        color = AppColors.textPrimary, fontSize = AppType.body,
                    )
                }
            }
        }
        // Each entry takes weight(1f), so the two entries in a row split its width equally after
        // the sm gap.
        Row(horizontalArrangement = Arrangement.spacedBy(AppSpacing.sm)) {
            FamilyEntry("家族故事", Modifier.weight(1f), onOpenAiNarrative)
            FamilyEntry("聊聊往事", Modifier.weight(1f), onOpenChat)
        }
        Row(horizontalArrangement = Arrangement.spacedBy(AppSpacing.sm)) {
            FamilyEntry("家庭相册", Modifier.weight(1f), onOpenAlbum)
            FamilyEntry("家庭投票", Modifier.weight(1f), onOpenVotes)
        }
        // This card lists the local members flow, not the server family's member list shown above.
        FamilyCard {
            Row(verticalAlignment = Alignment.CenterVertically) {
                Text("家人 ${members.size}", color = AppColors.textPrimary, fontSize = AppType.cardTitle, fontWeight = FontWeight.W600, modifier = Modifier.weight(1f))
                TextButton(onClick = { showAddMember.value = true }) { Text("添加", color = AppColors.brand) }
            }
            // The relation part is added only when the relation is not blank. For example, emoji
            // "🙂", name "Mum" and relation "" give "🙂 Mum".
            members.forEach { m ->
                Text("${m.emoji} ${m.name}" + if (m.relation.isNotBlank()) " · ${m.relation}" else "", color = AppColors.textPrimary, fontSize = AppType.body)
            }
        }
        FamilyCard {
            Row(verticalAlignment = Alignment.CenterVertically) {
                Text("家庭动态 ${events.size}", color = AppColors.textPrimary, fontSize = AppType.cardTitle, fontWeight = FontWeight.W600, modifier = Modifier.weight(1f))
                TextButton(onClick = { showAddEvent.value = true }) { Text("记一件事", color = AppColors.brand) }
            }
            // With no events, the forEach below adds nothing, so only this placeholder shows.
            if (events.isEmpty()) Text("还没有记录", color = AppColors.textTertiary, fontSize = AppType.sub)
            events.forEach { e ->
                Column(Modifier.padding(vertical = AppSpacing.xs)) {
                    Text("${e.avatar} ${e.title}", color = AppColors.textPrimary, fontSize = AppType.body)
                    if (e.meta.isNotBlank()) Text(e.meta, color = AppColors.textSecondary, fontSize = AppType.sub)
                }
            }
        }
    }

    // The dialogs are declared outside the Column. Each Dialog opens its own window, so its place
    // here does not affect the page layout. Each dialog closes by setting its own flag to false.
    if (showCreateFamily.value) {
        Dialog(onDismissRequest = { showCreateFamily.value = false }) {
            Card(shape = RoundedCornerShape(20.dp), colors = CardDefaults.cardColors(containerColor = AppColors.cardBg)) {
                CreateFamilyDialogContent(familyName, { showCreateFamily.value = false }, viewModel, context)
            }
        }
    }
    if (showJoinFamily.value) {
        Dialog(onDismissRequest = { showJoinFamily.value = false }) {
            Card(shape = RoundedCornerShape(20.dp), colors = CardDefaults.cardColors(containerColor = AppColors.cardBg)) {
                JoinFamilyDialogContent(inviteCode, { showJoinFamily.value = false }, viewModel, context)
            }
        }
    }
    // v[0] is the name and v[1] the relation, in the order of the labels list. The other three
    // arguments are fixed values.
    if (showAddMember.value) {
        TextInputDialog("添加家人", listOf("名字", "关系（如 妈妈）"), onDismiss = { showAddMember.value = false }) { v ->
            viewModel.addMember(v[0], v[1], "", 0, "🙂")
        }
    }
    // Each event is stored with the house emoji as its avatar and the title and description from
    // the two fields.
    if (showAddEvent.value) {
        TextInputDialog("记一件家里的事", listOf("标题", "说明"), onDismiss = { showAddEvent.value = false }) { v ->
            viewModel.addFamilyEvent("🏠", v[0], v[1])
        }
    }
}

/**
 * Wraps the content in a padded Column, so several children passed in stack vertically inside one
 * full-width card.
 */
@Composable
private fun FamilyCard(content: @Composable () -> Unit) {
    Card(
        Modifier.fillMaxWidth(),
        shape = RoundedCornerShape(20.dp),
        colors = CardDefaults.cardColors(containerColor = AppColors.cardBg),
    ) { Column(Modifier.padding(AppSpacing.cardPad)) { content() } }
}

/**
 * The caller's modifier is applied first, so the weight set by the Row comes before clip.
 * clickable comes after clip, so the touch ripple is cut to the rounded shape, and padding comes
 * after clickable, so the whole padded area responds to taps.
 */
@Composable
private fun FamilyEntry(label: String, modifier: Modifier, onClick: () -> Unit) {
    Row(
        modifier.clip(RoundedCornerShape(16.dp)).background(AppColors.brandSoft).clickable(onClick = onClick)
            .padding(AppSpacing.lg),
        verticalAlignment = Alignment.CenterVertically,
    ) { Text(label, color = AppColors.textPrimary, fontSize = AppType.body, fontWeight = FontWeight.W600) }
}

/** A dialog of one or more text fields; save (enabled once the first is filled) hands their trimmed values over. */
@Composable
private fun TextInputDialog(title: String, labels: List<String>, onDismiss: () -> Unit, onSave: (List<String>) -> Unit) {
    // There is one state per label, so values[i] always pairs with labels[i]. values[0] below
    // needs at least one label.
    val values = remember { labels.map { mutableStateOf("") } }
    Dialog(onDismissRequest = onDismiss) {
        Card(shape = RoundedCornerShape(20.dp), colors = CardDefaults.cardColors(containerColor = AppColors.cardBg)) {
            Column(Modifier.padding(AppSpacing.xl), verticalArrangement = Arrangement.spacedBy(AppSpacing.sm)) {
                Text(title, color = AppColors.textPrimary, fontSize = AppType.cardTitle, fontWeight = FontWeight.W700)
                labels.forEachIndexed { i, label ->
                    OutlinedTextField(values[i].value, { values[i].value = it }, label = { Text(label) }, singleLine = true)
                }
                Row(Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.End) {
                    TextButton(onClick = onDismiss) { FamilyCancelSecondaryLabel() }
                    Spacer(Modifier.width(AppSpacing.sm))
                    // onSave runs before onDismiss, so the caller receives the values before its
                    // flag is cleared. A blank later field is passed on as an empty string after
                    // trimming.
                    Button(
                        onClick = { onSave(values.map { it.value.trim() }); onDismiss() },
                        enabled = values[0].value.isNotBlank(),
                        colors = ButtonDefaults.buttonColors(containerColor = AppColors.brand),
                    ) { FamilySaveButtonLabel() }
                }
            }
        }
    }
}
