/*
 * Builds an updated member from the edit dialog's form states and hands it to onSave. Each text
 * field is trimmed and written over the stored value, the two flags are copied as they are, and
 * any field of the member that the form doesn't cover keeps its stored value through copy.
 */
package com.dorrotix.app.sylavo.visual

import androidx.compose.runtime.MutableState
import com.dorrotix.app.data.local.entity.MemberEntity

// ── Edit Member Dialog ─────────────────────────────────────────────

internal class EditMemberSaveAction(
    private val nameState: MutableState<String>,
    private val genderState: MutableState<String>,
    private val birthDateState: MutableState<String>,
    private val deceasedState: MutableState<Boolean>,
    private val deathDateState: MutableState<String>,
    private val aliasState: MutableState<String>,
    private val generationState: MutableState<String>,
    private val ancestralHomeState: MutableState<String>,
    private val birthPlaceState: MutableState<String>,
    private val grewUpState: MutableState<String>,
    private val occupationState: MutableState<String>,
    private val bioState: MutableState<String>,
    private val healthAuthorizedState: MutableState<Boolean>,
    private val member: MemberEntity,
    private val onSave: (MemberEntity) -> Unit,
) : () -> Unit {
    /**
     * A blank name keeps the stored name. The birth year is read from the first four characters of
     * the birth date: 1950-03-02 gives 1950, and a blank entry keeps the stored year.
     */
    override fun invoke() {
        val updated = member.copy(
            name = nameState.value.trim().ifBlank { member.name },
            gender = genderState.value,
            birthDate = birthDateState.value.trim(),
            birthYear = birthDateState.value.trim().take(4).toIntOrNull() ?: member.birthYear,
            deceased = deceasedState.value,
            deathDate = deathDateState.value.trim(),
            alias = aliasState.value.trim(),
            generation = generationState.value.trim(),
            ancestralHome = ancestralHomeState.value.trim(),
            birthPlace = birthPlaceState.value.trim(),
            grewUp = grewUpState.value.trim(),
            occupation = occupationState.value.trim(),
            bio = bioState.value.trim(),
            healthAuthorized = healthAuthorizedState.value,
        )
        // onSave gets a new copy, and the member passed in is never changed.
        onSave(updated)
    }
}
