/*
 * Builds the family space screen as one scrolling column of a title row, an event count, several
 * cards and a family events section. The events come from the view model's eventsFlow collected as
 * State, so the count and the choice between the empty card and the list card recompose when it
 * emits. A remembered Boolean flag connects the title row's button to AddEventDialog: the button
 * sets it, and the dialog is composed only while it is true, with a remembered BooleanStateSetter
 * over that flag as its dismiss callback.
 */
package app.ui.screens

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties
import app.ai2.ChatViewModel
import app.ui.navigation.BooleanStateSetter
import com.dorrotix.app.ui.theme.AppColors

// ==================== Components ====================

@Composable fun FamilyScreen(viewModel: ChatViewModel, onHeaderClick: () -> Unit, onChatClick: () -> Unit) {
    val scrollState = rememberScrollState()
    val eventsState = viewModel.eventsFlow.collectAsState()
    // Remembered so the flag survives recomposition; it starts false, so the dialog is hidden when
    // the screen first appears.
    val showAddEventDialog = remember { mutableStateOf(false) }

    // Padding comes after verticalScroll, so the 20dp side inset is inside the scrolled content
    // and all cards scroll together.
    Column(
        modifier = Modifier.fillMaxSize().verticalScroll(scrollState).padding(horizontal = 20.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        Spacer(modifier = Modifier.height(8.dp))

        // 标题
        Row(
            modifier              = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment     = Alignment.CenterVertically,
        ) {
            Text(
                "👨‍👩‍👧‍👦 家族空间",
                color      = AppColors.textPrimary,
                fontSize   = 24.sp,
                fontWeight = FontWeight.Bold,
            )
            TextButton(
                onClick = { showAddEventDialog.value = true },
                contentPadding = PaddingValues(8.dp),
                content = FamilyCardContent.addEventButtonContent
            )
        }

        // Shows the full list size, including 0; three events give "3条动态".
        Text(
            text     = "${eventsState.value.size}条动态",
            color    = AppColors.textSecondary,
            fontSize = 14.sp,
        )

        Spacer(modifier = Modifier.height(20.dp))

        // Unlike the surface cards below at elevation 1, this card has zero elevation and the
        // highlight background.
        Card(
            modifier  = Modifier.fillMaxWidth().padding(bottom = 12.dp),
            shape     = RoundedCornerShape(16.dp),
            colors    = CardDefaults.cardColors(containerColor = AppColors.highlightCardBackground),
            elevation = CardDefaults.cardElevation(defaultElevation = 0.dp),
            content = { FamilyHeaderContent(onHeaderClick) }
        )

        Card(
            modifier  = Modifier.fillMaxWidth().padding(bottom = 16.dp),
            shape     = RoundedCornerShape(16.dp),
            colors    = CardDefaults.cardColors(containerColor = MaterialTheme.colorScheme.surface),
            elevation = CardDefaults.cardElevation(defaultElevation = 1.dp),
            content = { FamilyListContent(onChatClick) }
        )

        // Both cards take no arguments, so they only show fixed FamilyCardContent.
        ClanTreeCard()

        AncestryCard()

        Text(
            "📰 家族大事记",
            color = AppColors.textPrimary,
            fontSize = 18.sp,
            fontWeight = FontWeight.SemiBold
        )
        Spacer(modifier = Modifier.height(12.dp))

        // An empty list shows fixed content; otherwise EventsListContent gets the State itself and
        // reads the current list when it composes.
        if (eventsState.value.isEmpty()) {
            Card(
                shape = RoundedCornerShape(16.dp),
                colors = CardDefaults.cardColors(containerColor = MaterialTheme.colorScheme.surface),
                elevation = CardDefaults.cardElevation(defaultElevation = 1.dp),
                content = FamilyCardContent.emptyEventsContent
            )
        } else {
            Card(
                shape = RoundedCornerShape(16.dp),
                colors = CardDefaults.cardColors(containerColor = MaterialTheme.colorScheme.surface),
                elevation = CardDefaults.cardElevation(defaultElevation = 1.dp),
                content = { EventsListContent(eventsState) }
            )
        }

        Spacer(modifier = Modifier.height(20.dp))
    }
    // 添加事件对话框
    if (showAddEventDialog.value) {
        // remember keeps one setter instance while the dialog stays composed, so AddEventDialog is
        // not handed a new callback at each recomposition.
        val onDismiss = remember { BooleanStateSetter(showAddEventDialog, 13) }
        AddEventDialog(viewModel, onDismiss)
    }
}

@Composable fun ClanTreeCard() {
    Card(
        modifier = Modifier.fillMaxWidth().padding(bottom = 16.dp),
        shape = RoundedCornerShape(16.dp),
        colors = CardDefaults.cardColors(containerColor = MaterialTheme.colorScheme.surface),
        elevation = CardDefaults.cardElevation(defaultElevation = 1.dp),
        content = FamilyCardContent.clanTreeContent
    )
}

/**
 * Differs from ClanTreeCard only in the ancestry background color and zero elevation.
 */
@Composable fun AncestryCard() {
    Card(
        modifier = Modifier.fillMaxWidth().padding(bottom = 16.dp),
        shape = RoundedCornerShape(16.dp),
        colors = CardDefaults.cardColors(containerColor = AppColors.ancestryCardBackground),
        elevation = CardDefaults.cardElevation(defaultElevation = 0.dp),
        content = FamilyCardContent.ancestryContent
    )
}

// ==================== Components ====================

@Composable fun AddEventDialog(viewModel: ChatViewModel, onDismiss: () -> Unit) {
    // These states exist only while the dialog is composed; because FamilyScreen stops composing
    // it once the flag turns false, reopening starts with empty title and description and the 📝
    // icon.
    val title = remember { mutableStateOf("") }
    val description = remember { mutableStateOf("") }
    val selectedIcon = remember { mutableStateOf("📝") }
    // The default 📝 is in this list, so one icon is already selected when the dialog opens.
    val icons = listOf("🎂", "🩺", "📸", "🏆", "🎓", "🏡", "✈️", "🎉", "📝", "❤️")

    // With usePlatformDefaultWidth false the platform's default dialog width is not applied,
    // leaving width to the content; the same onDismiss is also passed to the content.
    Dialog(onDismissRequest = onDismiss, properties = DialogProperties(usePlatformDefaultWidth = false)) {
        AddEventDialogContent(icons, selectedIcon, title, description, viewModel, onDismiss)
    }
}
