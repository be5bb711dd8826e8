/*
 * Holds the album screen's Compose slot content as top-level values, so each lambda instance is
 * created once and reused rather than rebuilt on every recomposition. Values typed with a RowScope
 * receiver fit button content slots, the ColumnScope one fits column-typed slots, and the
 * receiverless ones fit slots such as text-field label and placeholder. Icon sizes, gaps and font
 * sizes come from the AppSpacing and AppType tokens, so changing a token changes every button
 * here.
 */
package com.dorrotix.app.ui.screens

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight

/**
 * Has no receiver scope and only calls AlbumScreenLambda1, so it fits any plain composable slot.
 */
@Suppress("NonSkippableComposable")
internal val lambda_1 = @Composable { AlbumScreenLambda1() }

/**
 * The ColumnScope receiver lets this value go into column-typed slots while the content stays in
 * AlbumScreenLambda2.
 */
@Suppress("NonSkippableComposable")
internal val lambda_2: @Composable
ColumnScope.() -> Unit = { AlbumScreenLambda2() }

/**
 * Button content: plus icon and "pick photos from the phone album" label.
 */
@Suppress("NonSkippableComposable")
internal val lambda_3: @Composable
/**
 * The icon's contentDescription is null, so accessibility services read only the label text; its
 * size comes from the spacing token pageH.
 */
RowScope.() -> Unit = {
    androidx.compose.material3.Icon(imageVector = com.dorrotix.app.ui.components.XsIcons.plus, contentDescription = null, modifier = androidx.compose.ui.Modifier.size(com.dorrotix.app.ui.theme.AppSpacing.pageH))
    Spacer(Modifier.width(com.dorrotix.app.ui.theme.AppSpacing.sm))
    Text("从手机相册选择照片", fontSize = com.dorrotix.app.ui.theme.AppType.body, fontWeight = FontWeight.W600)
}

/**
 * Button content: sparkle icon and the "tell this memory" label.
 */
@Suppress("NonSkippableComposable")
internal val lambda_4: @Composable
/**
 * The sparkle icon is sized with cardPad, not pageH as in lambda_3, so the two buttons' icons
 * follow different tokens.
 */
RowScope.() -> Unit = {
    androidx.compose.material3.Icon(imageVector = com.dorrotix.app.ui.components.XsIcons.sparkle, contentDescription = null, modifier = androidx.compose.ui.Modifier.size(com.dorrotix.app.ui.theme.AppSpacing.cardPad))
    Spacer(Modifier.width(com.dorrotix.app.ui.theme.AppSpacing.sm))
    Text("让小顺讲讲这段回忆", fontSize = com.dorrotix.app.ui.theme.AppType.body, fontWeight = FontWeight.W600)
}

/**
 * Delete-photo button label.
 */
@Suppress("NonSkippableComposable")
internal val lambda_5: @Composable
/**
 * No fontSize is set, so this label takes the enclosing text style's size, unlike the token-sized
 * labels above.
 */
RowScope.() -> Unit = {
    Text("删除这张照片", fontWeight = FontWeight.W600)
}

/**
 * Close button label.
 */
@Suppress("NonSkippableComposable")
internal val lambda_6: @Composable
RowScope.() -> Unit = {
    Text("关闭")
}

/**
 * Label of the optional note field.
 */
@Suppress("NonSkippableComposable")
internal val lambda_7 = @Composable { Text("想补充的一句话（可选）", fontSize = com.dorrotix.app.ui.theme.AppType.sub) }

/**
 * Placeholder of the optional note field.
 */
@Suppress("NonSkippableComposable")
internal val lambda_8 = @Composable { Text("如：这是奶奶家老院子", fontSize = com.dorrotix.app.ui.theme.AppType.sub) }

/**
 * The button has no text label, so the contentDescription "返回" is what accessibility services
 * announce.
 */
@Suppress("NonSkippableComposable")
internal val lambda_9: @Composable
RowScope.() -> Unit = {
    com.dorrotix.app.ui.components.XsIcon(com.dorrotix.app.ui.components.XsIcons.chevronL, contentDescription = "返回", modifier = androidx.compose.ui.Modifier.size(com.dorrotix.app.ui.theme.AppSpacing.pageH))
}

/**
 * This has the same layout as lambda_9 with the xmark icon, and its description matches lambda_6's
 * close label.
 */
@Suppress("NonSkippableComposable")
internal val lambda_10: @Composable
RowScope.() -> Unit = {
    com.dorrotix.app.ui.components.XsIcon(com.dorrotix.app.ui.components.XsIcons.xmark, contentDescription = "关闭", modifier = androidx.compose.ui.Modifier.size(com.dorrotix.app.ui.theme.AppSpacing.pageH))
}
