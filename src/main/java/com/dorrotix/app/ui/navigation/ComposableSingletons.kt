/*
 * Holds fixed Compose text slots for a logout confirmation, a privacy-consent prompt and an unlock
 * action. They are created once as vals, so each read returns the same lambda instance. Lambdas
 * with a RowScope receiver fit Material3 button content slots, while plain ones fit dialog title
 * and body slots.
 */
package com.dorrotix.app.ui.navigation

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.text.font.FontWeight
import com.dorrotix.app.ui.theme.AppColors
import com.dorrotix.app.ui.theme.AppType

internal object `ComposableSingletons$AppNavigationKt` {
  /**
   * The logout label uses the danger color so the destructive choice stands apart from the neutral
   * cancel label.
   */
  internal val `lambda-1`: @Composable RowScope.() -> Unit = {
    Text(
      text = "退出登录",
      color = AppColors.dangerAction,
      fontWeight = FontWeight.W600
    )
  }

  internal val `lambda-2`: @Composable RowScope.() -> Unit = {
    Text(
      text = "取消",
      fontWeight = FontWeight.W600
    )
  }

  internal val `lambda-3`: @Composable () -> Unit = {
    Text(
      text = "退出登录",
      fontWeight = FontWeight.W700
    )
  }

  internal val `lambda-4`: @Composable () -> Unit = {
    Text(
      text = "退出后本机数据仍保留在本机，下次登录可继续使用。",
      fontSize = AppType.body
    )
  }

  internal val `lambda-5`: @Composable RowScope.() -> Unit = {
    Text(
      text = "同意并继续",
      fontWeight = FontWeight.W600
    )
  }

  /**
   * The decline label uses the secondary color and normal weight, so it looks weaker than the bold
   * accept label.
   */
  internal val `lambda-6`: @Composable RowScope.() -> Unit = {
    Text(
      text = "不同意",
      color = AppColors.textSecondary
    )
  }

  internal val `lambda-7`: @Composable () -> Unit = {
    Text(
      text = "隐私保护提示",
      fontWeight = FontWeight.W700
    )
  }

  internal val `lambda-8`: @Composable RowScope.() -> Unit = {
    Text(
      text = "验证并解锁",
      fontSize = AppType.body,
      fontWeight = FontWeight.W600
    )
  }
}
