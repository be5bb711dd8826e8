/*
 * Holds twenty composable lambdas as properties of one object, so each lambda is built once and
 * the same reference is handed to every slot that uses it. Each body only forwards to a
 * ComposableSingletonsMedicineBoxScreen function, and its receiver type decides which content slot
 * it fits.
 */
package com.dorrotix.app.ui.screens

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable

// Composable lambdas for MedicineBoxScreen, created once and shared.
internal object ComposableSingletonsMedicineBoxScreen {
    /**
     * Property numbers do not follow target numbers: lambda_1 calls ...Screen1 but lambda_2 calls
     * ...Screen12, so read each body instead of assuming lambda_N calls function N.
     */
    internal val lambda_1: @Composable RowScope.() -> Unit = { ComposableSingletonsMedicineBoxScreen1() }

    /**
     * The LazyItemScope receiver limits this, like lambda_4 and lambda_9, to item content inside a
     * lazy list.
     */
    internal val lambda_2: @Composable LazyItemScope.() -> Unit = { ComposableSingletonsMedicineBoxScreen12() }

    /**
     * This is the only ColumnScope lambda, for slots that stack content vertically.
     */
    internal val lambda_3: @Composable ColumnScope.() -> Unit = { ComposableSingletonsMedicineBoxScreen14() }

    internal val lambda_4: @Composable LazyItemScope.() -> Unit = { ComposableSingletonsMedicineBoxScreen15() }

    internal val lambda_5: @Composable RowScope.() -> Unit = { ComposableSingletonsMedicineBoxScreen16() }

    internal val lambda_6: @Composable RowScope.() -> Unit = { ComposableSingletonsMedicineBoxScreen17() }

    internal val lambda_7: @Composable RowScope.() -> Unit = { ComposableSingletonsMedicineBoxScreen18() }

    internal val lambda_8: @Composable RowScope.() -> Unit = { ComposableSingletonsMedicineBoxScreen19() }

    internal val lambda_9: @Composable LazyItemScope.() -> Unit = { ComposableSingletonsMedicineBoxScreen20() }

    internal val lambda_10: @Composable RowScope.() -> Unit = { ComposableSingletonsMedicineBoxScreen2() }

    internal val lambda_11: @Composable RowScope.() -> Unit = { ComposableSingletonsMedicineBoxScreen3() }

    /**
     * Lambdas without a receiver, here and from lambda_15 to lambda_20, fit slots typed as a plain
     * composable function.
     */
    internal val lambda_12: @Composable () -> Unit = { ComposableSingletonsMedicineBoxScreen4() }

    internal val lambda_13: @Composable RowScope.() -> Unit = { ComposableSingletonsMedicineBoxScreen5() }

    internal val lambda_14: @Composable RowScope.() -> Unit = { ComposableSingletonsMedicineBoxScreen6() }

    internal val lambda_15: @Composable () -> Unit = { ComposableSingletonsMedicineBoxScreen7() }

    internal val lambda_16: @Composable () -> Unit = { ComposableSingletonsMedicineBoxScreen8() }

    internal val lambda_17: @Composable () -> Unit = { ComposableSingletonsMedicineBoxScreen9() }

    internal val lambda_18: @Composable () -> Unit = { ComposableSingletonsMedicineBoxScreen10() }

    internal val lambda_19: @Composable () -> Unit = { ComposableSingletonsMedicineBoxScreen11() }

    internal val lambda_20: @Composable () -> Unit = { ComposableSingletonsMedicineBoxScreen13() }
}
