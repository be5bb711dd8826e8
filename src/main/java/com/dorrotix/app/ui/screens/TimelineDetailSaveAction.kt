/*
 * Saves the edited visibility of one timeline event inside a launched coroutine. It writes the new
 * visibility and role set to the repository and syncs per-role grants when visibility is ROLES. It
 * then passes an updated copy of the event to onChanged and closes through onDismiss. Visibility
 * and roles are read from the shared states each time they are used, so they reflect the values
 * current at that step.
 */
package com.dorrotix.app.ui.screens

import com.dorrotix.app.sylavo.timeline.FamilyRole
import com.dorrotix.app.sylavo.timeline.LifeTimelineRepository
import com.dorrotix.app.sylavo.timeline.RoleAccessPolicy
import com.dorrotix.app.sylavo.timeline.TimelineEvent
import com.dorrotix.app.sylavo.timeline.TimelineVisibility
import androidx.compose.runtime.MutableState
import kotlin.jvm.functions.Function0
import kotlin.jvm.internal.Lambda
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

internal class TimelineDetailSaveAction(
    private val scope: CoroutineScope,
    private val repository: LifeTimelineRepository,
    private val event: TimelineEvent,
    private val onChanged: Function1<TimelineEvent, Unit>,
    private val onDismiss: Function0<Unit>,
    private val visibilityDelegate: MutableState<TimelineVisibility>,
    private val rolesDelegate: MutableState<Set<FamilyRole>>,
) : Lambda<Unit>(0), Function0<Unit> {
    override fun invoke() {
        scope.launch {
            // One timestamp serves every repository write and the copy's updatedAt, so they all
            // agree.
            val now = System.currentTimeMillis()
            repository.setVisibility(
                event.id,
                visibilityDelegate.value,
                rolesDelegate.value,
                now
            )
            // Old roles X and Y with new roles Y and Z revoke X and grant Y and Z. Any other
            // visibility changes no grants.
            if (visibilityDelegate.value == TimelineVisibility.ROLES) {
                // Revoke roles that were removed, then grant the current selection.
                val previous = RoleAccessPolicy.parseRoles(event.visibleRoles)
                (previous - rolesDelegate.value)
                    .forEach { repository.revokeRole(event.personId, it, now) }
                // Every selected role is granted again, including roles the event already had.
                rolesDelegate.value
                    .forEach { repository.grantRole(event.personId, it, now) }
            }

            event.copy(
                visibility = visibilityDelegate.value,
                visibleRoles = if (visibilityDelegate.value == TimelineVisibility.ROLES) {
                    // Roles are kept encoded only for ROLES visibility. Any other visibility
                    // clears them in the copy.
                    RoleAccessPolicy.encodeRoles(rolesDelegate.value)
                } else {
                    ""
                },
                updatedAt = now
            ).let(onChanged::invoke)
            // Dismissal runs last, after the repository calls have returned and onChanged has
            // received the copy.
            onDismiss.invoke()
        }
    }
}
