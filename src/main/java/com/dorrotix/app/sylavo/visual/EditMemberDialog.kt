/*
 * The member profile's 「编辑资料」 dialog: the member's fields (each written into its own state by
 * the Edit* handlers and saved together by EditMemberSaveAction), the member's archive notes (listed,
 * added through AddNoteSaveAction and deleted one by one), and deleting the member after a
 * confirmation. Notes are saved and deleted at once; the member's fields only on 保存.
 */
package com.dorrotix.app.sylavo.visual

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Checkbox
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.dorrotix.app.data.local.entity.MemberEntity
import com.dorrotix.app.data.local.entity.PersonNoteEntity
import com.dorrotix.app.ui.screens.sylavo.Paper

/** 编辑成员资料、管理人物档案笔记、删除成员；onAddNote 收到 (标题, 内容, 来源, 日期)。 */
@Composable
fun EditMemberDialog(
    member: MemberEntity,
    notes: List<PersonNoteEntity>,
    onDismiss: () -> Unit,
    onSave: (MemberEntity) -> Unit,
    onDeleteMember: (Long) -> Unit,
    onAddNote: (String, String, String, String) -> Unit,
    onDeleteNote: (Long) -> Unit,
) {
    // Each field is seeded from the member only on first composition, because remember has no key;
    // a new member passed in while the dialog stays open keeps the old values. The Edit* handlers
    // write these states, and the 保存 button hands all thirteen, plus the original member and
    // onSave, to EditMemberSaveAction.
    val name = remember { mutableStateOf(member.name) }
    val gender = remember { mutableStateOf(member.gender) }
    val birthDate = remember { mutableStateOf(member.birthDate) }
    val deceased = remember { mutableStateOf(member.deceased) }
    val deathDate = remember { mutableStateOf(member.deathDate) }
    val alias = remember { mutableStateOf(member.alias) }
    val generation = remember { mutableStateOf(member.generation) }
    val ancestralHome = remember { mutableStateOf(member.ancestralHome) }
    val birthPlace = remember { mutableStateOf(member.birthPlace) }
    val grewUp = remember { mutableStateOf(member.grewUp) }
    val occupation = remember { mutableStateOf(member.occupation) }
    val bio = remember { mutableStateOf(member.bio) }
    val healthAuthorized = remember { mutableStateOf(member.healthAuthorized) }
    // confirmDelete is set only by the 删除成员 button and opens the second dialog below;
    // DismissConfirmAction and DeleteMemberConfirmAction are both given it.
    val confirmDelete = remember { mutableStateOf(false) }
    // adding switches the notes area between the new-note form and the ＋ 添加笔记 button.
    val adding = remember { mutableStateOf(false) }
    val noteTitle = remember { mutableStateOf("") }
    val noteContent = remember { mutableStateOf("") }
    // The default is one of the two values the source buttons offer. A save does not reset it:
    // only title, content and date are cleared, so the next note starts with the last source
    // picked.
    val noteSource = remember { mutableStateOf("RELATIVE") }
    val noteDate = remember { mutableStateOf("") }

    // Dismissing this dialog calls onDismiss directly and drops unsaved field edits, but notes
    // added or deleted meanwhile have already gone to the caller.
    AlertDialog(
        onDismissRequest = onDismiss,
        title = { Text("编辑资料") },
        text = {
            Column(Modifier.verticalScroll(rememberScrollState())) {
                OutlinedTextField(value = name.value, onValueChange = EditNameChanged(name), label = { Text("姓名") }, modifier = Modifier.fillMaxWidth())
                Row {
                    // Each pair maps a stored value to its label, for example "unknown" to 不便透露. A
                    // gender value outside these three leaves no button bold.
                    for (p in listOf("male" to "男", "female" to "女", "unknown" to "不便透露")) {
                        TextButton(onClick = EditGenderSelected(p, gender)) {
                            Text(p.second, fontWeight = if (gender.value == p.first) FontWeight.Bold else FontWeight.Normal)
                        }
                    }
                }
                // The date is free text; the placeholder only shows a format, and nothing here
                // parses or checks it.
                OutlinedTextField(value = birthDate.value, onValueChange = EditBirthDateChanged(birthDate), label = { Text("出生日期") }, placeholder = { Text("1950-03-02") }, modifier = Modifier.fillMaxWidth())
                // The whole row takes the tap. The Checkbox has a null onCheckedChange, so it only
                // shows the state and has no touch target of its own.
                Row(Modifier.fillMaxWidth().clickable(onClick = EditDeceasedToggle(deceased)), verticalAlignment = Alignment.CenterVertically) {
                    Checkbox(checked = deceased.value, onCheckedChange = null)
                    Text("已故")
                }
                // listOfNotNull drops the 忌日 entry while deceased is false, so that field appears
                // only for a deceased member. Its state is not cleared when hidden, so unticking
                // and ticking 已故 brings the old date back.
                val fields = listOfNotNull<Triple<String, MutableState<String>, (String) -> Unit>>(
                    if (deceased.value) Triple("忌日", deathDate, EditDeathDateChanged(deathDate)) else null,
                    Triple("别称", alias, EditAliasChanged(alias)),
                    Triple("代次", generation, EditGenerationChanged(generation)),
                    Triple("祖籍", ancestralHome, EditAncestralHomeChanged(ancestralHome)),
                    Triple("出生地", birthPlace, EditMemberBirthPlaceSetter(birthPlace)),
                    Triple("成长地", grewUp, EditGrewUpChanged(grewUp)),
                    Triple("职业", occupation, EditOccupationChanged(occupation)),
                    Triple("生平", bio, EditBioChanged(bio)),
                )
                // Each Triple unpacks to the label, the state shown and the handler that writes
                // that same state.
                for ((label, state, onChange) in fields) {
                    OutlinedTextField(value = state.value, onValueChange = onChange, label = { Text(label) }, modifier = Modifier.fillMaxWidth())
                }
                // This is the same row-click pattern as 已故, for the healthAuthorized flag.
                Row(Modifier.fillMaxWidth().clickable(onClick = EditHealthToggle(healthAuthorized)), verticalAlignment = Alignment.CenterVertically) {
                    Checkbox(checked = healthAuthorized.value, onCheckedChange = null)
                    Text("已授权读取健康数据")
                }

                Text("人物档案", fontWeight = FontWeight.SemiBold, modifier = Modifier.padding(top = 12.dp))
                // notes comes from the caller, so a note added or deleted shows here only once the
                // caller passes a new list.
                for (n in notes) {
                    Row(verticalAlignment = Alignment.CenterVertically) {
                        Column(Modifier.weight(1f)) {
                            // Blank parts are skipped, so a note with only a date shows just the
                            // date line.
                            if (n.title.isNotBlank()) Text(n.title, fontWeight = FontWeight.Medium)
                            if (n.content.isNotBlank()) Text(n.content)
                            if (n.eventDate.isNotBlank()) Text(n.eventDate, color = Paper.ink3)
                        }
                        // Each row gets its own delete action bound to that note, and there is no
                        // confirmation step, unlike deleting the member.
                        TextButton(onClick = NoteDeleteAction(onDeleteNote, n)) { Text("删除") }
                    }
                }
                if (adding.value) {
                    OutlinedTextField(value = noteTitle.value, onValueChange = AddNoteTitleChanged(noteTitle), label = { Text("标题") }, modifier = Modifier.fillMaxWidth())
                    OutlinedTextField(value = noteContent.value, onValueChange = AddNoteContentChanged(noteContent), label = { Text("内容") }, modifier = Modifier.fillMaxWidth())
                    Row {
                        for ((source, label) in listOf("RELATIVE" to "亲属讲述", "SELF" to "本人讲述")) {
                            TextButton(onClick = AddNoteSourceSelected(source, noteSource)) {
                                Text(label, fontWeight = if (noteSource.value == source) FontWeight.Bold else FontWeight.Normal)
                            }
                        }
                    }
                    OutlinedTextField(value = noteDate.value, onValueChange = AddNoteDateChanged(noteDate), label = { Text("日期") }, modifier = Modifier.fillMaxWidth())
                    // AddNoteSaveAction receives the four note states and the lambda below, which
                    // forwards the values to onAddNote.
                    TextButton(
                        onClick = AddNoteSaveAction(noteTitle, noteContent, noteSource, noteDate) { t, c, s, d ->
                            onAddNote(t, c, s, d)
                            // The form closes and the fields are cleared only after onAddNote has
                            // been called.
                            adding.value = false
                            noteTitle.value = ""
                            noteContent.value = ""
                            noteDate.value = ""
                        },
                    ) { Text("保存笔记") }
                } else {
                    TextButton(onClick = NoteAddAction { adding.value = true }) { Text("＋ 添加笔记") }
                }
                // This only raises the flag; nothing is deleted until the second dialog is
                // confirmed.
                TextButton(onClick = { confirmDelete.value = true }) { Text("删除成员", color = Paper.danger) }
            }
        },
        confirmButton = {
            TextButton(
                onClick = EditMemberSaveAction(
                    name, gender, birthDate, deceased, deathDate, alias, generation, ancestralHome,
                    birthPlace, grewUp, occupation, bio, healthAuthorized, member, onSave,
                ),
            ) { Text("保存") }
        },
        dismissButton = { TextButton(onClick = onDismiss) { Text("取消") } },
    )
    // The confirmation dialog is composed after the edit dialog and appears over it while the edit
    // dialog stays open.
    if (confirmDelete.value) {
        // The title uses member.name from the parameter, not the edited name state, so an unsaved
        // rename is not shown here.
        AlertDialog(
            onDismissRequest = DismissConfirmAction(confirmDelete),
            title = { Text("删除「${member.name}」？") },
            text = { Text("成员和他的档案笔记都会删除，此操作不可恢复。") },
            confirmButton = { TextButton(onClick = DeleteMemberConfirmAction(onDeleteMember, member, confirmDelete)) { Text("确认删除", color = Paper.danger) } },
            dismissButton = { TextButton(onClick = DismissConfirmAction(confirmDelete)) { Text("取消") } },
        )
    }
}
