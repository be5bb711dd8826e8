/*
 * Switches a member profile between viewing and editing. The first call turns editing on. The next
 * call builds an updated member from the six field states, passes it to onUpdate and turns editing
 * off.
 */
package com.dorrotix.app.sylavo.visual

import androidx.compose.runtime.MutableState
import com.dorrotix.app.data.local.entity.MemberEntity

internal class EditToggle(
    private val onUpdate: (MemberEntity) -> Unit,
    private val member: MemberEntity,
    private val editing: MutableState<Boolean>,
    private val birthMonth: MutableState<String>,
    private val education: MutableState<String>,
    private val hometown: MutableState<String>,
    private val hobby: MutableState<String>,
    private val specialty: MutableState<String>,
    private val personality: MutableState<String>,
) : () -> Unit {
    override fun invoke() {
        if (editing.value) {
            // Fields not listed here keep their values from the member captured when this toggle
            // was built, so changes made elsewhere since then are overwritten by that snapshot.
            onUpdate(
                member.copy(
                    birthMonth = birthMonth.value,
                    education = education.value,
                    hometown = hometown.value,
                    hobby = hobby.value,
                    specialty = specialty.value,
                    personality = personality.value,
                ),
            )
            // Editing is cleared only after onUpdate has the copy, so the form closes after the
            // save.
            editing.value = false
        } else {
            editing.value = true
        }
    }
}
