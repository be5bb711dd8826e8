/*
 * Collects a short free-text note in a Compose dialog and wraps captured content into a timeline
 * event stamped with the current time. The dialog only hands the trimmed text back through onSave
 * and never builds the event itself.
 */
package com.dorrotix.app.sylavo.visual

import androidx.compose.material3.AlertDialog
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import com.dorrotix.app.sylavo.timeline.TimelineCategory
import com.dorrotix.app.sylavo.timeline.TimelineEvent
import com.dorrotix.app.sylavo.timeline.TimelineSourceType
import com.dorrotix.app.sylavo.timeline.TimelineVisibility

/** Dialog for typing a short text note; saves the trimmed text unless it is blank. */
@Composable
fun TextCaptureDialog(onDismiss: () -> Unit, onSave: (String) -> Unit) {
    // Kept across recompositions, so typed text persists while the dialog stays shown and a newly
    // shown dialog starts empty.
    var text by remember { mutableStateOf("") }
    // Saving does not close the dialog; dismissal after a save is up to onSave's caller, and blank
    // input makes Save do nothing.
    AlertDialog(
        onDismissRequest = onDismiss,
        confirmButton = { TextButton({ if (text.isNotBlank()) onSave(text.trim()) }) { Text("Save") } },
        dismissButton = { TextButton(onDismiss) { Text("Cancel") } },
        title = { Text("Text note") },
        text = { OutlinedTextField(value = text, onValueChange = { text = it }, placeholder = { Text("What happened?") }, minLines = 2) },
    )
}

/** Builds a locally created timeline event whose id is derived from [kind] and the current time. */
fun newLocalEvent(kind: String, title: String, category: TimelineCategory, sourceType: TimelineSourceType, personId: Long = 0, visibility: TimelineVisibility = TimelineVisibility.PRIVATE, visibleRoles: String = "", uri: String? = null): TimelineEvent {
    // One clock read feeds the id, occurredAt, createdAt and updatedAt so they match, e.g. kind
    // "text" at 1700000000000 gives id "local:text:1700000000000".
    val now = System.currentTimeMillis()
    // A null uri becomes an empty sourceRecordId, and the title doubles as originalText.
    return TimelineEvent(id = "local:$kind:$now", personId = personId, occurredAt = now, category = category, title = title, sourceType = sourceType, sourceRecordId = uri ?: "", originalText = title, visibility = visibility, visibleRoles = visibleRoles, createdAt = now, updatedAt = now)
}
