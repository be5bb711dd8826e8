/*
 * Holds one shared, pre-built instance of each fixed composable lambda that ProfileScreen uses, so
 * callers get the same lambda object every time. Each field wraps an object from this package
 * through composableLambdaInstance, which takes an integer key, a tracked flag (false on every
 * field here) and the body. Fields typed Function2<Composer, Int, Unit> are plain composable
 * content with no receiver. Fields typed Function3<RowScope, Composer, Int, Unit> are row content
 * that runs inside a RowScope. All instances are built when this object is first loaded, so
 * callers need no call order.
 */
package com.dorrotix.app.ui.screens

import androidx.compose.foundation.layout.RowScope
import androidx.compose.runtime.Composer
import androidx.compose.runtime.internal.composableLambdaInstance

// Composable lambda instances created once and shared by ProfileScreen.
internal object ComposableSingletonsProfileScreenKt {
  /**
   * Field numbers do not match the numbers of the objects they wrap: lambda1 wraps Kt1, lambda2
   * wraps Kt10 and lambda10 wraps Kt2. Find a lambda's content through the object it wraps, not
   * through its field name.
   */
  @JvmField
  var lambda1: Function2<Composer, Int, Unit> = composableLambdaInstance(364876115, false, ComposableSingletonsProfileScreenKt1) as Function2<Composer, Int, Unit>

  @JvmField
  var lambda2: Function3<RowScope, Composer, Int, Unit> = composableLambdaInstance(1480472033, false, ComposableSingletonsProfileScreenKt10) as Function3<RowScope, Composer, Int, Unit>

  @JvmField
  var lambda3: Function3<RowScope, Composer, Int, Unit> = composableLambdaInstance(977346646, false, ComposableSingletonsProfileScreenKt11) as Function3<RowScope, Composer, Int, Unit>

  @JvmField
  var lambda4: Function3<RowScope, Composer, Int, Unit> = composableLambdaInstance(84409042, false, ComposableSingletonsProfileScreenKt12) as Function3<RowScope, Composer, Int, Unit>

  @JvmField
  var lambda5: Function3<RowScope, Composer, Int, Unit> = composableLambdaInstance(-500362608, false, ComposableSingletonsProfileScreenKt13) as Function3<RowScope, Composer, Int, Unit>

  /**
   * The first argument is the lambda's group key, and each field here has its own key.
   */
  @JvmField
  var lambda6: Function2<Composer, Int, Unit> = composableLambdaInstance(-484781717, false, ComposableSingletonsProfileScreenKt14) as Function2<Composer, Int, Unit>

  @JvmField
  var lambda7: Function2<Composer, Int, Unit> = composableLambdaInstance(-777167542, false, ComposableSingletonsProfileScreenKt15) as Function2<Composer, Int, Unit>

  @JvmField
  var lambda8: Function3<RowScope, Composer, Int, Unit> = composableLambdaInstance(1959427401, false, ComposableSingletonsProfileScreenKt16) as Function3<RowScope, Composer, Int, Unit>

  @JvmField
  var lambda9: Function3<RowScope, Composer, Int, Unit> = composableLambdaInstance(-1660379769, false, ComposableSingletonsProfileScreenKt17) as Function3<RowScope, Composer, Int, Unit>

  @JvmField
  var lambda10: Function2<Composer, Int, Unit> = composableLambdaInstance(427954594, false, ComposableSingletonsProfileScreenKt2) as Function2<Composer, Int, Unit>

  @JvmField
  var lambda11: Function3<RowScope, Composer, Int, Unit> = composableLambdaInstance(1616735093, false, ComposableSingletonsProfileScreenKt3) as Function3<RowScope, Composer, Int, Unit>

  @JvmField
  var lambda12: Function2<Composer, Int, Unit> = composableLambdaInstance(1950092593, false, ComposableSingletonsProfileScreenKt4) as Function2<Composer, Int, Unit>

  @JvmField
  var lambda13: Function2<Composer, Int, Unit> = composableLambdaInstance(2119344178, false, ComposableSingletonsProfileScreenKt5) as Function2<Composer, Int, Unit>

  @JvmField
  var lambda14: Function3<RowScope, Composer, Int, Unit> = composableLambdaInstance(-841627446, false, ComposableSingletonsProfileScreenKt6) as Function3<RowScope, Composer, Int, Unit>

  @JvmField
  var lambda15: Function3<RowScope, Composer, Int, Unit> = composableLambdaInstance(-166467320, false, ComposableSingletonsProfileScreenKt7) as Function3<RowScope, Composer, Int, Unit>

  @JvmField
  var lambda16: Function2<Composer, Int, Unit> = composableLambdaInstance(1921867043, false, ComposableSingletonsProfileScreenKt8) as Function2<Composer, Int, Unit>

  @JvmField
  var lambda17: Function2<Composer, Int, Unit> = composableLambdaInstance(111963458, false, ComposableSingletonsProfileScreenKt9) as Function2<Composer, Int, Unit>
}
