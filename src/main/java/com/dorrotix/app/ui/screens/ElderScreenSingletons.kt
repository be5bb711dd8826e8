/*
 * Defines three composable lambdas used by the elder-mode screen. The first is a photo album
 * header: a title row with an icon, then a spacer and a two-line hint saying the family's memory
 * photos are stored on this device and can be viewed on the main screen's album page. It emits
 * these three as siblings without its own column, so the caller's layout decides how they stack.
 * The other two take a RowScope receiver, so they must be passed to a slot that provides one, such
 * as a button's content; they lay out an icon, a spacer and a label for the emergency 120 call and
 * for leaving elder mode.
 */
package com.dorrotix.app.ui.screens

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.dorrotix.app.ui.components.XsIcons
import com.dorrotix.app.ui.theme.AppColors
import com.dorrotix.app.ui.theme.AppSpacing
import com.dorrotix.app.ui.theme.AppType

// Photo album header with a hint on where the photos can be viewed.
internal val ElderScreenLambda1: @Composable () -> Unit = {
        Row(
            horizontalArrangement = Arrangement.spacedBy(AppSpacing.sm),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // The icon has a null content description because the title beside it already names
            // the section. Its tint is fixed rather than taken from the surrounding content color.
            Icon(
                XsIcons.photo,
                contentDescription = null,
                modifier = Modifier.size(26.dp),
                tint = AppColors.catPhotoSolid,
            )
            // Uses the same size and W700 weight as the emergency button label, so both headings
            // read at one level.
            Text(
                text = "回忆相册",
                color = AppColors.textPrimary,
                fontSize = AppType.section,
                fontWeight = FontWeight.W700,
            )
        }
        Spacer(Modifier.height(AppSpacing.md))
        Text(
            text = "家人的回忆照片保存在本机\n回主界面「相册」页即可查看",
            color = AppColors.textSecondary,
            fontSize = AppType.body,
        )
    }

// Content of the emergency call button.
internal val ElderScreenLambda2: @Composable RowScope.() -> Unit = {
        Icon(
            XsIcons.phone,
            contentDescription = null,
            modifier = Modifier.size(26.dp),
        )
        Spacer(Modifier.width(AppSpacing.sm))
        Text(
            text = "紧急拨打 120",
            fontSize = AppType.section,
            fontWeight = FontWeight.W700,
        )
    }

// Content of the button that leaves elder mode.
internal val ElderScreenLambda3: @Composable RowScope.() -> Unit = {
        Icon(
            XsIcons.back,
            contentDescription = null,
            modifier = Modifier.size(AppSpacing.xl),
            tint = AppColors.textSecondary,
        )
        Spacer(Modifier.width(AppSpacing.sm))
        Text(
            text = "退出长辈模式",
            color = AppColors.textSecondary,
            fontSize = AppType.cardTitle,
        )
    }

/**
 * Hoisted lambda singletons for [ElderScreen]. Each property is bound to the
 * corresponding top-level `internal val ElderScreenLambdaN` above, so call
 * sites that need a stable lambda reference can use one of these singletons.
 */
internal object ElderScreenSingletons {
    /**
     * Each property holds the same instance as its top-level val, so callers may use either
     * reference.
     */
    val lambda1 = ElderScreenLambda1
    /**
     * The icon and label in this lambda set no tint or color, so both take the content color of
     * the enclosing composition. The exit lambda below instead fixes its colors to the secondary
     * text color.
     */
    val lambda2 = ElderScreenLambda2
    val lambda3 = ElderScreenLambda3
}
