/*
 * Draws a single-line numeric input field whose look follows two inputs: keyboard focus and the
 * optional error text. Focus comes from an interaction source shared with the inner
 * OutlinedTextField. The error drives four things at once: a horizontal shake, the border colour,
 * the field's isError flag and an animated message line below. Every visual change runs through
 * short tweens, so state flips fade or slide rather than jump.
 */
package com.dorrotix.app.ui.components

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.animateColorAsState
import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.LinearEasing
import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.animation.core.tween
import androidx.compose.animation.expandVertically
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.shrinkVertically
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.interaction.collectIsFocusedAsState
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.OutlinedTextFieldDefaults
import androidx.compose.material3.LocalTextStyle
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.dorrotix.app.ui.theme.AppColors
import com.dorrotix.app.ui.theme.AppMotion

// Shared numeric input: one OutlinedTextField with a bgCard fill and a
// cardBorder outline that tints to dangerAction and shakes on error, plus a
// focus border/lift. The error message is shown as a Text line under the field.
@Composable
fun XsTextField(
    value: String,
    onValueChange: (String) -> Unit,
    label: String,
    modifier: Modifier = Modifier,
    error: String? = null,
    decimal: Boolean = false,
    imeAction: ImeAction = ImeAction.Next,
    enabled: Boolean = true,
) {
    // Handing this same source to OutlinedTextField is what lets collectIsFocusedAsState see the
    // field's focus; a separate source would never report focus.
    val interactionSource = remember { MutableInteractionSource() }
    val isFocused by interactionSource.collectIsFocusedAsState()
    // The Animatable is remembered so the shake offset survives recompositions. It is read only
    // inside graphicsLayer, so each animation frame redraws the layer without recomposing.
    val shake = remember { Animatable(0f) }
    val hasError = error != null

    // Shake on error flip/entry; reset to rest when the error clears.
    LaunchedEffect(error) {
        // The effect is keyed on the error string itself. A change from one message to another
        // restarts it and shakes again, and any shake still running is cancelled.
        if (error != null) {
            // Seven 42 ms steps give a 294 ms shake with shrinking swings. It ends on 0f, so the
            // field comes back to rest.
            listOf(-9f, 8f, -6f, 5f, -3f, 2f, 0f).forEach { target ->
                shake.animateTo(target, tween(42, easing = LinearEasing))
            }
        } else {
            // Clearing the error cancels any shake in progress. Snapping to 0 then keeps the field
            // from staying stuck off-centre.
            shake.snapTo(0f)
        }
    }

    // Scaling on focus enlarges the field slightly; for example, a 300 dp field draws at 304.5 dp.
    // Because it is a graphicsLayer transform, layout and neighbouring views do not move.
    val scale by animateFloatAsState(
        targetValue = if (isFocused) 1.015f else 1.0f,
        animationSpec = tween(160, easing = AppMotion.standardEase),
        label = "xsFieldScale",
    )
    val borderColor by animateColorAsState(
        targetValue = when {
            // Error is checked before focus, so a focused field with an error still shows the
            // danger colour.
            hasError -> AppColors.dangerAction
            isFocused -> AppColors.brand
            else -> AppColors.cardBorder
        },
        animationSpec = tween(160, easing = AppMotion.standardEase),
        label = "xsFieldBorder",
    )

    Column(
        modifier = modifier.fillMaxWidth(),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        // All three border slots take the same animated colour. This makes borderColor the only
        // source of border tint and overrides Material's built-in focus and error colours.
        OutlinedTextField(
            value = value,
            onValueChange = onValueChange,
            enabled = enabled,
            modifier = Modifier
                .fillMaxWidth()
                .graphicsLayer {
                    // translationX is in pixels, so the shake distance does not scale with screen
                    // density.
                    translationX = shake.value
                    scaleX = scale
                    scaleY = scale
                },
            keyboardOptions = KeyboardOptions(
                keyboardType = if (decimal) KeyboardType.Decimal else KeyboardType.Number,
                imeAction = imeAction,
            ),
            textStyle = LocalTextStyle.current.copy(fontSize = 16.5.sp),
            label = { Text(label, fontSize = 15.sp) },
            singleLine = true,
            isError = hasError,
            interactionSource = interactionSource,
            shape = RoundedCornerShape(12.dp),
            colors = OutlinedTextFieldDefaults.colors(
                // Fill is always bgCard, including in the error state.
                focusedContainerColor = AppColors.bgCard,
                unfocusedContainerColor = AppColors.bgCard,
                errorContainerColor = AppColors.bgCard,
                focusedBorderColor = borderColor,
                unfocusedBorderColor = borderColor,
                errorBorderColor = borderColor,
            ),
        )
        // Error line under the field.
        AnimatedVisibility(
            visible = hasError,
            enter = fadeIn(tween(160)) + expandVertically(tween(160)),
            exit = fadeOut(tween(160)) + shrinkVertically(tween(160)),
        ) {
            // The spacer sits inside the animated block, so the 4 dp gap opens and closes together
            // with the message.
            Column {
                Spacer(Modifier.height(4.dp))
                // During the exit animation this content is still composed even though error is
                // already null. The fallback then shows an empty line while it shrinks away.
                Text(
                    text = error ?: "",
                    color = AppColors.dangerInk,
                    fontSize = 15.sp,
                    fontWeight = FontWeight.W400,
                )
            }
        }
    }
}
