/*
 * Renders a screen where the user picks a writing scenario, types some material and asks
 * AiNarrativeViewModel to generate text, then shows any error and the result. The screen holds no
 * state of its own beyond scroll positions: it reads the selection, input, loading flag, result
 * and error from the view model's flows and sends every action back through model.select,
 * setInput, clearResult and generate. Those flows drive each redraw, so the view model decides
 * what happens between a tap and the next state. A refused result and a normal result get
 * different cards, and only the normal one shows the disclaimer and sources.
 */
package com.dorrotix.app.ui.screens

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Button
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.LocalTextStyle
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.res.vectorResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.lifecycle.viewmodel.compose.viewModel
import com.dorrotix.app.ui.components.XsIcons
import com.dorrotix.app.ui.theme.AppColors
import com.dorrotix.app.ui.theme.AppLine
import com.dorrotix.app.ui.theme.AppShadows
import com.dorrotix.app.ui.theme.AppShapes
import com.dorrotix.app.ui.theme.AppSpacing
import com.dorrotix.app.ui.theme.AppType
import com.dorrotix.app.viewmodel.AiNarrativeViewModel

@Composable
fun AiNarrativeScreen(
  onBack: () -> Unit,
  model: AiNarrativeViewModel = viewModel(),
) {
  // Each collectAsState subscribes to one view-model flow, and any new emission recomposes the
  // screen, so these five values are always the latest state the model has published.
  val selected by model.selected.collectAsState()
  val input by model.input.collectAsState()
  val loading by model.loading.collectAsState()
  val result by model.result.collectAsState()
  val error by model.error.collectAsState()

  // verticalScroll comes before padding, so the horizontal padding applies to the scrolled content
  // and the whole page, header included, scrolls as one column.
  Column(
    Modifier
      .fillMaxSize()
      .background(MaterialTheme.colorScheme.background)
      .verticalScroll(rememberScrollState())
      .padding(horizontal = AppSpacing.xl),
  ) {
    // Being inside the scroll, this status-bar inset spacer scrolls away with the content rather
    // than staying pinned at the top.
    Spacer(Modifier.statusBarsPadding())
    Spacer(Modifier.height(AppSpacing.sm))
    Row(verticalAlignment = Alignment.CenterVertically) {
      TextButton(onClick = onBack, contentPadding = PaddingValues(0.dp)) {
        Text(
          text = "‹  返回",
          color = AppColors.textPrimary,
          fontSize = AppType.body,
          fontWeight = FontWeight.W500,
        )
      }
      // The weighted spacer takes the rest of the row, which keeps the back button at the left
      // edge.
      Spacer(Modifier.weight(1f))
    }
    Row(
      verticalAlignment = Alignment.CenterVertically,
      horizontalArrangement = Arrangement.spacedBy(AppSpacing.sm),
    ) {
      Icon(
        XsIcons.sparkle,
        contentDescription = null,
        tint = AppColors.brand,
        modifier = Modifier.size(26.dp),
      )
      Text(
        text = "小顺帮你写",
        fontSize = AppType.title,
        fontWeight = FontWeight.W700,
        color = AppColors.textPrimary,
      )
    }
    Text(
      text = "把家人的故事，写成可以传承的文字",
      fontSize = AppType.body,
      color = AppColors.textSecondary,
    )

    Spacer(Modifier.height(AppSpacing.lg))

    // The scenario chips get their own horizontal scroll state, so a long list of scenarios
    // scrolls sideways without affecting the page's vertical scroll.
    Row(
      Modifier
        .fillMaxWidth()
        .horizontalScroll(rememberScrollState()),
      horizontalArrangement = Arrangement.spacedBy(AppSpacing.sm),
      verticalAlignment = Alignment.Top,
    ) {
      model.scenarios.forEach { sc ->
        val isSelected = selected.id == sc.id
        Row(
          Modifier
            .clip(AppShapes.card)
            .background(if (isSelected) AppColors.brandFillSoft else AppColors.memberBg)
            .clickable { model.select(sc) }
            .padding(horizontal = AppSpacing.lg, vertical = AppSpacing.sm),
          verticalAlignment = Alignment.CenterVertically,
          horizontalArrangement = Arrangement.spacedBy(AppSpacing.sm),
        ) {
          Icon(
            imageVector = ImageVector.vectorResource(sc.icon),
            contentDescription = null,
            tint = if (isSelected) AppColors.onBrandFill else AppColors.textPrimary,
            modifier = Modifier.size(AppSpacing.cardPad),
          )
          Text(
            text = sc.label,
            fontSize = AppType.body,
            fontWeight = if (isSelected) FontWeight.W600 else FontWeight.W400,
            color = if (isSelected) AppColors.onBrandFill else AppColors.textPrimary,
          )
        }
      }
    }

    Spacer(Modifier.height(AppSpacing.md))
    // The hint and the field's placeholder both come from the selected scenario, so switching
    // chips changes them.
    Text(
      text = selected.hint,
      fontSize = AppType.body,
      color = AppColors.textTertiary,
    )

    Spacer(Modifier.height(AppSpacing.md))
    Card(
      shape = AppShapes.chip,
      elevation = CardDefaults.cardElevation(defaultElevation = AppShadows.l1),
      colors = CardDefaults.cardColors(containerColor = MaterialTheme.colorScheme.surface),
    ) {
      Column(Modifier.padding(AppSpacing.lg)) {
        // The field has no local copy of its text: each edit goes to setInput and only shows once
        // the input flow emits it back. It starts at 4 lines tall and scrolls inside itself past
        // 8.
        OutlinedTextField(
          value = input,
          onValueChange = { model.setInput(it) },
          modifier = Modifier.fillMaxWidth(),
          placeholder = { Text(selected.placeholder, color = AppColors.textTertiary) },
          minLines = 4,
          maxLines = 8,
          textStyle = LocalTextStyle.current.copy(
            fontSize = AppType.cardTitle,
            lineHeight = AppLine.card,
          ),
          shape = AppShapes.small,
        )
        Spacer(Modifier.height(AppSpacing.md))
        Row(verticalAlignment = Alignment.CenterVertically) {
          // This button uses isNotEmpty while generate uses isNotBlank, so input made only of
          // spaces enables this button but not generation. It calls clear; what that resets
          // is decided by the view model.
          TextButton(onClick = { model.clear() }, enabled = input.isNotEmpty()) {
            Text("清空", color = AppColors.textSecondary, fontSize = AppType.body)
          }
          Spacer(Modifier.weight(1f))
          // Generation needs non-blank input and is disabled while loading is true, which stops a
          // second request from starting until the model clears the flag.
          Button(
            onClick = { model.generate() },
            enabled = input.isNotBlank() && !loading,
            modifier = Modifier.height(44.dp),
            shape = AppShapes.pill,
            colors = ButtonDefaults.buttonColors(
              containerColor = AppColors.brandFillSoft,
              contentColor = AppColors.onBrandFill,
            ),
          ) {
            // The label shows the in-progress text whenever loading is true and the normal label
            // otherwise.
            Text(
              text = if (loading) "生成中…" else "生成",
              fontSize = AppType.body,
              fontWeight = FontWeight.W600,
            )
          }
        }
      }
    }

    Spacer(Modifier.height(AppSpacing.lg))

    // The delegated state is copied into a local val so the null check can smart-cast it to a
    // non-null String; a delegated property can't be smart-cast.
    val msg = error
    // The error card is drawn above the result, and the two checks are independent, so both appear
    // if the model sets both.
    if (msg != null) {
      Card(
        shape = AppShapes.small,
        colors = CardDefaults.cardColors(containerColor = AppColors.dangerSoft),
      ) {
        Row(
          Modifier.padding(AppSpacing.lg),
          verticalAlignment = Alignment.CenterVertically,
          horizontalArrangement = Arrangement.spacedBy(AppSpacing.sm),
        ) {
          Icon(XsIcons.warning, null, tint = AppColors.dangerInk, modifier = Modifier.size(AppSpacing.cardPad))
          Text(
            text = msg,
            fontSize = AppType.body,
            color = AppColors.dangerInk,
          )
        }
      }
      Spacer(Modifier.height(AppSpacing.lg))
    }

    // The same local-copy step gives a non-null result for the branches below; with no result
    // nothing is drawn here, including the bottom spacer.
    val r = result
    if (r != null) {
      // A refused result is shown as plain text on a warning background, with no disclaimer line
      // and no source list.
      if (r.refused) {
        Card(
          shape = AppShapes.chip,
          colors = CardDefaults.cardColors(containerColor = AppColors.warnSoft),
        ) {
          Text(
            text = r.text,
            fontSize = AppType.body,
            color = AppColors.textPrimary,
            lineHeight = AppLine.body,
            modifier = Modifier.padding(AppSpacing.cardPad),
          )
        }
      } else {
        Card(
          shape = AppShapes.chip,
          elevation = CardDefaults.cardElevation(defaultElevation = AppShadows.l1),
          colors = CardDefaults.cardColors(containerColor = MaterialTheme.colorScheme.surface),
        ) {
          Column(Modifier.padding(AppSpacing.cardPad)) {
            Row(
              verticalAlignment = Alignment.CenterVertically,
              horizontalArrangement = Arrangement.spacedBy(AppSpacing.sm),
            ) {
              Icon(XsIcons.note, null, tint = AppColors.textSecondary, modifier = Modifier.size(AppSpacing.cardPad))
              Text(
                text = "生成结果",
                fontSize = AppType.body,
                fontWeight = FontWeight.W600,
                color = AppColors.textSecondary,
              )
            }
            Spacer(Modifier.height(AppSpacing.md))
            Row(
              verticalAlignment = Alignment.CenterVertically,
              horizontalArrangement = Arrangement.spacedBy(AppSpacing.xs),
            ) {
              Icon(XsIcons.sparkle, null, tint = AppColors.textTertiary, modifier = Modifier.size(AppSpacing.md))
              // This fixed disclaimer is shown on every non-refused result whatever the scenario.
              Text(
                text = "本内容由 AI 生成，请核对后使用；您的输入仅用于本次生成，不会用于训练",
                fontSize = AppType.caption,
                color = AppColors.textTertiary,
              )
            }
            Spacer(Modifier.height(AppSpacing.md))
            Text(
              text = r.text,
              fontSize = AppType.cardTitle,
              color = AppColors.textPrimary,
              lineHeight = AppLine.card,
            )
            // The sources block, with its divider, appears only when the list is non-empty. Each
            // entry goes through sourceLabel and they are joined with the Chinese list comma after
            // a fixed prefix, so two sources A and B give the prefix followed by A、B.
            if (r.sources.isNotEmpty()) {
              Spacer(Modifier.height(AppSpacing.lg))
              HorizontalDivider(color = AppColors.divider.copy(alpha = 0.6f), thickness = 0.5.dp)
              Spacer(Modifier.height(AppSpacing.md))
              Row(
                verticalAlignment = Alignment.CenterVertically,
                horizontalArrangement = Arrangement.spacedBy(AppSpacing.xs),
              ) {
                Icon(XsIcons.book, null, tint = AppColors.textTertiary, modifier = Modifier.size(AppSpacing.lg))
                Text(
                  text = "参考素材：" + r.sources.joinToString("、") { sourceLabel(it) },
                  fontSize = AppType.sub,
                  color = AppColors.textTertiary,
                )
              }
            }
          }
        }
      }
      // Bottom spacing after the result gives the last card room above the end of the scroll.
      Spacer(Modifier.height(AppSpacing.xl))
    }
  }
}

/** 参考素材名里的「-」显示为空格。 */
private fun sourceLabel(source: String): String = source.replace("-", " ")
