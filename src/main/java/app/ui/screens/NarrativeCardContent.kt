/*
 * Builds the narrative input card: a multi-line text field fed by narrativeText that reports edits
 * through onNarrativeChange, then a row with a clear button and a pill-shaped generate button. The
 * caller owns both the text and the generating flag and must write edits back, or the field will
 * not change. Both buttons read the same states, so their enabled flags and the generate label
 * follow each recomposition.
 */
package app.ui.screens

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.LocalTextStyle
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.dorrotix.app.ui.theme.AppColors

@Composable
internal fun NarrativeCardContent(
    narrativeText: State<String>,
    onNarrativeChange: (String) -> Unit,
    onClear: () -> Unit,
    onGenerate: () -> Unit,
    inputLabel: State<String>,
    isGenerating: State<Boolean>,
) {
    Column(modifier = Modifier.padding(16.dp)) {
        // The field is 4 to 8 lines tall and scrolls beyond that. Its placeholder reads
        // inputLabel, so the hint can change without rebuilding the card.
        OutlinedTextField(
            value = narrativeText.value,
            onValueChange = onNarrativeChange,
            modifier = Modifier.fillMaxWidth(),
            textStyle =
                LocalTextStyle.current.copy(
                    fontSize = 17.sp,
                    lineHeight = 25.sp,
                ),
            placeholder = { HintTextContent(inputLabel) },
            minLines = 4,
            maxLines = 8,
            shape = RoundedCornerShape(12.dp),
        )
        Spacer(Modifier.height(12.dp))
        Row(verticalAlignment = Alignment.CenterVertically) {
            // Clear is enabled for any non-empty text, even whitespace only, while generate needs
            // non-blank text.
            TextButton(
                onClick = onClear,
                enabled = narrativeText.value.isNotEmpty(),
                content = { ButtonIconHolder() },
            )
            // The weighted spacer takes all free width, which pushes the generate button to the
            // row's right edge.
            Spacer(Modifier.weight(1f))
            // With "  " and isGenerating false this gives false, and "hi" while generating also
            // gives false. Only non-blank text while idle enables the button, which blocks a
            // second request during generation.
            val isGenerateEnabled = !narrativeText.value.isBlank() && !isGenerating.value
            Button(
                onClick = onGenerate,
                enabled = isGenerateEnabled,
                shape = RoundedCornerShape(100.dp),
                colors = ButtonDefaults.buttonColors(containerColor = AppColors.brand),
                modifier = Modifier.height(44.dp),
                content = { GenerateButtonContent(isGenerating) },
            )
        }
    }
}
