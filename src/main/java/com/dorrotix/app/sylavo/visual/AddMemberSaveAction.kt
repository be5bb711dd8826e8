/*
 * Builds one MemberEntity from the text held in the Compose states, hands it to onSave and then
 * calls onDismiss. The states are read only when the action runs, so the entity holds whatever the
 * fields contain at that moment.
 */
package com.dorrotix.app.sylavo.visual

import androidx.compose.runtime.MutableState
import com.dorrotix.app.data.local.entity.MemberEntity

private class AddMemberSaveAction(
    private val onSave: (MemberEntity) -> Unit,
    private val relation: String,
    private val onDismiss: () -> Unit,
    private val birthMonthState: MutableState<String>,
    private val nameState: MutableState<String>,
    private val hometownState: MutableState<String>,
    private val educationState: MutableState<String>,
    private val hobbyState: MutableState<String>,
    private val specialtyState: MutableState<String>,
    private val personalityState: MutableState<String>
) : () -> Unit {
    override fun invoke() {
        // birthYear is taken from the first four characters of the trimmed birth-month text.
        // "1990-05" gives 1990, while empty text or text that does not start with four digits
        // gives 0.
        onSave(
            MemberEntity(
                name = nameState.value.trim(),
                relation = relation,
                gender = "unknown",
                birthYear = birthMonthState.value.trim().take(4).toIntOrNull() ?: 0,
                emoji = "🙂",
                birthMonth = birthMonthState.value.trim(),
                education = educationState.value.trim(),
                hometown = hometownState.value.trim(),
                hobby = hobbyState.value.trim(),
                specialty = specialtyState.value.trim(),
                personality = personalityState.value.trim()
            )
        )
        onDismiss()
    }
}
