/*
 * Draws a TextButton that only closes the logout dialog. Its click handler is stored in the
 * composition, so the same lambda instance is reused on later runs.
 */
package com.dorrotix.app.ui.navigation

import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composer
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart

/** Original call site: AppNavigation.kt:410 [showLogoutDialog] */
internal class AppNavigation4_35(private val showLogoutDialog: MutableState<Boolean>) : (Composer, Int) -> Unit {
    override fun invoke(composer: Composer, changed: Int) {
        if ((changed and 0xb) == 2 && composer.skipping) {
            composer.skipToGroupEnd()
            return
        }
        // Trace calls come in pairs: this start matches the traceEventEnd at the bottom, and both
        // run only while a trace is active.
        if (isTraceInProgress()) {
          traceEventStart(
            -1123336855,
            changed,
            -1,
            "com.dorrotix.app.ui.navigation.AppNavigation.<anonymous>.<anonymous> (AppNavigation.kt:410)"
          )
        }

        // The click handler is created once and kept across recompositions.
        composer.startReplaceGroup(872896881)
        var remembered = composer.rememberedValue()
        // Composer.Empty means this slot has nothing stored yet, so only then is the lambda built
        // and saved.
        if (remembered === Composer.Empty) {
          val value = {
            showLogoutDialog.value = false
          }
          composer.updateRememberedValue(value)
          remembered = value
        }
        // The cast holds because this group only ever stores the () -> Unit built above.
        @Suppress("UNCHECKED_CAST")
        val onClick = remembered as () -> Unit
        composer.endReplaceGroup()

        TextButton(
          onClick = onClick,
          content = `ComposableSingletons$AppNavigationKt`.`lambda-2`,
        )

        if (isTraceInProgress()) {
          traceEventEnd()
        }
    }
}
