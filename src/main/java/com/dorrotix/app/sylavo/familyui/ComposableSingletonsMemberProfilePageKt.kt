/*
 * Holds three fixed composable lambdas, each run as the body of a lazy list item: the first two
 * pass a title and subtitle pair to ProfileEmpty, and the third draws one small caption line.
 */
package com.dorrotix.app.sylavo.familyui

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

object ComposableSingletonsMemberProfilePageKt {
  /**
   * As a val on an object, each lambda is created once, so every read returns the same instance.
   */
  internal val lambda_1: @Composable LazyItemScope.() -> Unit = @androidx.compose.runtime.Composable
      fun LazyItemScope.() {
    ProfileEmpty(
          "还没有记录重要日子",
          "添加后，小顺会在合适的时候提醒你",
        )
  }

  internal val lambda_2: @Composable LazyItemScope.() -> Unit = @androidx.compose.runtime.Composable
      fun LazyItemScope.() {
    ProfileEmpty(
          "还没有写下关于他/她的事",
          "写一句，时间轴里就会多一段",
        )
  }

  internal val lambda_3: @Composable LazyItemScope.() -> Unit = @androidx.compose.runtime.Composable
      fun LazyItemScope.() {
    // The caption spans the full width, with 10 dp of space above it and 12 sp text.
    Text(
            text     = "每一次添加，都是在珍藏一份爱",
            modifier = Modifier
              .fillMaxWidth()
              .padding(top = 10.dp),
            color    = PInk3,
            fontSize = 12.sp,
          )
  }
}
