/*
 * Holds twenty shared composable lambda instances, each wrapping one of the
 * ComposableSingletonsFamilyScreenKt content values so that callers can pass one fixed object
 * instead of building a new lambda on each composition. Every field calls composableLambdaInstance
 * with an integer key, false for the tracked flag and the content value. The result is then cast
 * to the Function type that matches that content's shape: a RowScope receiver or none.
 */
package com.dorrotix.app.ui.screens

import androidx.compose.foundation.layout.RowScope
import androidx.compose.runtime.Composer
import androidx.compose.runtime.internal.composableLambdaInstance

/**
 * This is a Kotlin object, so the twenty fields are built once, in declaration order, the first
 * time any of them is read. Every later read returns the same instances.
 */
internal object ComposableSingletonsFamilyScreenKt {
  val lambda_1: Function3<RowScope, Composer, Int, Unit> =
      composableLambdaInstance(916429294, false, ComposableSingletonsFamilyScreenKt1) as Function3<RowScope, Composer, Int, Unit>

  /**
   * Field numbers do not follow the suffix of the wrapped value: lambda_2 wraps Kt12 while
   * lambda_10 wraps Kt2. When changing a field, check its third argument rather than its name.
   */
  val lambda_2: Function3<RowScope, Composer, Int, Unit> =
      composableLambdaInstance(1256554156, false, ComposableSingletonsFamilyScreenKt12) as Function3<RowScope, Composer, Int, Unit>

  val lambda_3: Function2<Composer, Int, Unit> =
      composableLambdaInstance(277309021, false, ComposableSingletonsFamilyScreenKt14) as Function2<Composer, Int, Unit>

  val lambda_4: Function2<Composer, Int, Unit> =
      composableLambdaInstance(-1366639748, false, ComposableSingletonsFamilyScreenKt15) as Function2<Composer, Int, Unit>

  val lambda_5: Function3<RowScope, Composer, Int, Unit> =
      composableLambdaInstance(257602047, false, ComposableSingletonsFamilyScreenKt16) as Function3<RowScope, Composer, Int, Unit>

  val lambda_6: Function3<RowScope, Composer, Int, Unit> =
      composableLambdaInstance(-578623580, false, ComposableSingletonsFamilyScreenKt17) as Function3<RowScope, Composer, Int, Unit>

  val lambda_7: Function3<RowScope, Composer, Int, Unit> =
      composableLambdaInstance(568312471, false, ComposableSingletonsFamilyScreenKt18) as Function3<RowScope, Composer, Int, Unit>

  val lambda_8: Function2<Composer, Int, Unit> =
      composableLambdaInstance(1152665182, false, ComposableSingletonsFamilyScreenKt19) as Function2<Composer, Int, Unit>

  val lambda_9: Function2<Composer, Int, Unit> =
      composableLambdaInstance(208851861, false, ComposableSingletonsFamilyScreenKt20) as Function2<Composer, Int, Unit>

  val lambda_10: Function3<RowScope, Composer, Int, Unit> =
      composableLambdaInstance(267031092, false, ComposableSingletonsFamilyScreenKt2) as Function3<RowScope, Composer, Int, Unit>

  val lambda_11: Function3<RowScope, Composer, Int, Unit> =
      composableLambdaInstance(1705460545, false, ComposableSingletonsFamilyScreenKt3) as Function3<RowScope, Composer, Int, Unit>

  val lambda_12: Function2<Composer, Int, Unit> =
      composableLambdaInstance(-818994185, false, ComposableSingletonsFamilyScreenKt4) as Function2<Composer, Int, Unit>

  /**
   * lambda_13 wraps Kt5, so it renders that value's single Text at the AppType.sub size.
   */
  val lambda_13: Function2<Composer, Int, Unit> =
      composableLambdaInstance(1276841366, false, ComposableSingletonsFamilyScreenKt5) as Function2<Composer, Int, Unit>

  /**
   * Kt6 and Kt7 are RowScope content, so lambda_14 and lambda_15 are typed as Function3. They can
   * only be invoked where a RowScope receiver is supplied.
   */
  val lambda_14: Function3<RowScope, Composer, Int, Unit> =
      composableLambdaInstance(1669039550, false, ComposableSingletonsFamilyScreenKt6) as Function3<RowScope, Composer, Int, Unit>

  val lambda_15: Function3<RowScope, Composer, Int, Unit> =
      composableLambdaInstance(1063664433, false, ComposableSingletonsFamilyScreenKt7) as Function3<RowScope, Composer, Int, Unit>

  /**
   * lambda_16 and lambda_17 wrap the receiverless Kt8 and Kt9, each of which is a single Text
   * sized by AppType.sub.
   */
  val lambda_16: Function2<Composer, Int, Unit> =
      composableLambdaInstance(-1237914295, false, ComposableSingletonsFamilyScreenKt8) as Function2<Composer, Int, Unit>

  val lambda_17: Function2<Composer, Int, Unit> =
      composableLambdaInstance(100577960, false, ComposableSingletonsFamilyScreenKt9) as Function2<Composer, Int, Unit>

  val lambda_18: Function3<RowScope, Composer, Int, Unit> =
      composableLambdaInstance(-672197424, false, ComposableSingletonsFamilyScreenKt10) as Function3<RowScope, Composer, Int, Unit>

  val lambda_19: Function3<RowScope, Composer, Int, Unit> =
      composableLambdaInstance(1910409987, false, ComposableSingletonsFamilyScreenKt11) as Function3<RowScope, Composer, Int, Unit>

  /**
   * Kt13 is wrapped here, after Kt11 in lambda_19, so across the twenty fields the suffixes 1 to
   * 20 each appear exactly once.
   */
  val lambda_20: Function3<RowScope, Composer, Int, Unit> =
      composableLambdaInstance(690676183, false, ComposableSingletonsFamilyScreenKt13) as Function3<RowScope, Composer, Int, Unit>
}
