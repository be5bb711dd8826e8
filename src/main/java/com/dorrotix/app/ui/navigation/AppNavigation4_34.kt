/*
 * Draws a TextButton whose click first hides the logout dialog and then calls logout on the view
 * model. Its label comes from a shared lambda.
 */
package com.dorrotix.app.ui.navigation

import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composer
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart

import com.dorrotix.app.viewmodel.AppViewModel

/** Original call site: AppNavigation.kt:404 [viewModel, showLogoutDialog] */
internal class AppNavigation4_34(private val viewModel: AppViewModel, private val showLogoutDialog: MutableState<Boolean>) : (Composer, Int) -> Unit {
    override fun invoke(composer: Composer, changed: Int) {
        // Returns early with the previous output kept when the changed flags permit it and the
        // composer is skipping.
        if ((changed and 0xb) == 2 && composer.skipping) {
            composer.skipToGroupEnd()
            return
        }
        if (isTraceInProgress()) {
          traceEventStart(
            1414003303,
            changed,
            -1,
            "com.dorrotix.app.ui.navigation.AppNavigation.<anonymous>.<anonymous> (AppNavigation.kt:404)"
          )
        }

        // This handler is a new lambda on every run of the body, unlike the cached handler in
        // AppNavigation4_35.
        TextButton(
          onClick = {
            showLogoutDialog.value = false
            viewModel.logout()
          },
          content = `ComposableSingletons$AppNavigationKt`.`lambda-1`,
        )

        if (isTraceInProgress()) {
          traceEventEnd()
        }
    }
}
