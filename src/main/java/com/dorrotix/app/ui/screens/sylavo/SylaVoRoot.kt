/*
 * The app's main screen once every gate in AppNavigation is passed: a router over Pg's pages.
 * It holds the current page and a back stack (system back pops it; with nothing left on the hub,
 * onHide runs), the timeline events observed from LifeTimelineRepository, the members from
 * AppViewModel, the selected event and member, the focus year, and the open sheets and dialogs.
 * Timeline writes go through LifeTimelineRepository (addTimelineEvent, removeTimelineEvent,
 * replaceTimelineEvent), reactions and comments through AppRepository, family groups and
 * account through AppViewModel, photos, videos and voice notes into the app's files.
 */
package com.dorrotix.app.ui.screens.sylavo

import android.content.Context
import android.net.Uri
import android.widget.Toast
import androidx.activity.compose.BackHandler
import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.PickVisualMediaRequest
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.Canvas
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.Dialog
import androidx.core.content.FileProvider
import android.media.MediaRecorder
import com.dorrotix.app.data.action.IntentRouter
import com.dorrotix.app.data.care.CareEngine
import com.dorrotix.app.data.care.CareItem
import com.dorrotix.app.data.local.AppDatabase
import com.dorrotix.app.data.local.entity.MemberEntity
import com.dorrotix.app.data.local.entity.MemoryReactionEntity
import com.dorrotix.app.data.local.entity.PersonNoteEntity
import com.dorrotix.app.data.repository.AppRepository
import com.dorrotix.app.data.sync.RemoteEntry
import com.dorrotix.app.sylavo.familyui.MemberProfilePage
import com.dorrotix.app.sylavo.media.P04Gallery
import com.dorrotix.app.sylavo.timeline.LegacyTimelineImporter
import com.dorrotix.app.sylavo.timeline.LifeTimelineRepository
import com.dorrotix.app.sylavo.timeline.TimelineCategory
import com.dorrotix.app.sylavo.timeline.TimelineEvent
import com.dorrotix.app.sylavo.timeline.TimelineSourceType
import com.dorrotix.app.sylavo.timeline.TimelineVerification
import com.dorrotix.app.sylavo.timeline.TimelineVisibility
import com.dorrotix.app.sylavo.timeline.YearCount
import com.dorrotix.app.sylavo.timelineui.LifeTimelineV3
import com.dorrotix.app.sylavo.timelineui.LifeTimelineV4
import com.dorrotix.app.sylavo.visual.BoardKind
import com.dorrotix.app.sylavo.visual.EditMemberDialog
import com.dorrotix.app.sylavo.visual.FamilyGroupsPage
import com.dorrotix.app.sylavo.visual.FamilyVoiceAddSheet
import com.dorrotix.app.sylavo.visual.LifeBoardPage
import com.dorrotix.app.sylavo.visual.LifeHomeWeb
import com.dorrotix.app.sylavo.visual.LifeHubHero
import com.dorrotix.app.sylavo.visual.LifeTimelinePage
import com.dorrotix.app.sylavo.visual.LifeTimelineV2
import com.dorrotix.app.sylavo.visual.LifeTreePage
import com.dorrotix.app.sylavo.visual.MemoPage
import com.dorrotix.app.sylavo.visual.StoryLibraryPage
import com.dorrotix.app.sylavo.visual.SylaVoDemoData
import com.dorrotix.app.sylavo.visual.TextCaptureDialog
import com.dorrotix.app.sylavo.visual.VoiceCaptureDialog
import com.dorrotix.app.sylavo.visual.YearMeta
import com.dorrotix.app.ui.openPolicyPage
import com.dorrotix.app.ui.screens.CreateFamilyDialogContent
import com.dorrotix.app.ui.screens.JoinFamilyDialogContent
import com.dorrotix.app.viewmodel.AppViewModel
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import java.io.File
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale
import java.util.UUID

/**
 * Composes one page at a time from the page state and draws any open sheets and dialogs after the
 * page Box, so they sit above it. Every page gets the same go/back pair and the shared openEvent,
 * and it reads only the state this function holds. Writes are launched on the composition's
 * coroutine scope, so writes still in flight are cancelled once this screen leaves composition.
 */
@Composable
fun SylaVoRoot(
    onOpenElderMode: () -> Unit,
    onOpenMedicineBox: () -> Unit,
    viewModel: AppViewModel,
    userPhone: String,
    onHide: () -> Unit,
    onOpenSettings: () -> Unit,
    onOpenProfile: () -> Unit,
) {
    // The context is used for toasts, for file paths under filesDir, for the content resolver in
    // copyIntoFiles and for opening the database.
    val ctx = LocalContext.current
    val scope = rememberCoroutineScope()
    // remember keeps a single database handle and a single repository for the life of this
    // composition, rather than asking for them again on each recomposition.
    val db = remember { AppDatabase.getInstance(ctx) }
    // Every add, remove and replace below goes through this one repository instance, and so does
    // the observed events flow.
    val timeline = remember { LifeTimelineRepository(db.lifeTimelineDao()) }
    // The repository may be null. Care notes then fall back to empty lists, and P08Detail falls
    // back to empty reaction and comment flows.
    val repository: AppRepository? = viewModel.repo

    // remember keeps the same flow object across recompositions, so collectAsState does not
    // resubscribe each time. Until the first emission, every page sees an empty list.
    val events by remember { timeline.observeAll() }.collectAsState(initial = emptyList())
    val members by viewModel.members.collectAsState()
    val userName by viewModel.userName.collectAsState()

    // ── Router: the current page and the pages under it ──
    var page by remember { mutableStateOf(Pg.HUB) }
    // The back stack holds the pages left behind, with the most recent one last. It lives in a
    // state list, so popping it recomposes the screen.
    val backStack = remember { mutableStateListOf<Pg>() }
    // Navigating to the page already shown does nothing, so repeated taps never stack duplicates.
    // For example, HUB → FOCUS pushes HUB. Another go(FOCUS) is then ignored, and back returns to
    // HUB.
    val go: (Pg) -> Unit = { target -> if (target != page) { backStack.add(page); page = target } }
    // Back pops the most recent page. With an empty stack it falls back to the hub, so a page
    // reached with no history still has a way home.
    val back: () -> Unit = { if (backStack.isNotEmpty()) page = backStack.removeAt(backStack.lastIndex) else page = Pg.HUB }
    // System back is always consumed here. It navigates back while there is history or while a
    // page other than the hub is shown. Only on the hub with an empty stack does it call onHide.
    BackHandler { if (backStack.isNotEmpty() || page != Pg.HUB) back() else onHide() }

    // The event shown by the detail page. openEvent sets it before navigating, and the detail
    // branch pops back if it is still null.
    var selectedEvent by remember { mutableStateOf<TimelineEvent?>(null) }
    // The member picked on the family page. The member branch looks it up again by id in the live
    // members list.
    var selectedMember by remember { mutableStateOf<MemberEntity?>(null) }
    // The focus year starts at the current year in the device's default calendar and time zone. It
    // is shared by the hero, jump and focus pages.
    var focusYear by remember { mutableStateOf(Calendar.getInstance().get(Calendar.YEAR)) }
    // Null opens the chat page with no starting text. onQa turns a blank question into null, and
    // the command sheet's chat action passes its text through.
    var chatText by remember { mutableStateOf<String?>(null) }

    // ── Sheets and dialogs over any page ──
    var showCommand by remember { mutableStateOf(false) }
    // The vitals sheet can be opened directly, with an empty prefill, or from the command sheet,
    // which supplies prefill text first.
    var showVitals by remember { mutableStateOf(false) }
    // Cleared by pick("vitals") and set by onVitalsPrefill, so a stale prefill never reaches a
    // sheet opened from the hub.
    var vitalsPrefill by remember { mutableStateOf("") }
    // The support sheet is opened only from the settings page.
    var showSupport by remember { mutableStateOf(false) }
    // The text capture dialog is opened from the hub, from the gallery and from a member's
    // profile.
    var showTextCapture by remember { mutableStateOf(false) }
    // The voice capture dialog is opened only by the hub's speak action. It saves the text it
    // returns as a USER_VOICE event.
    var showVoiceCapture by remember { mutableStateOf(false) }
    // The voice-note recorder dialog is opened from the gallery and from the story library.
    var showVoiceNote by remember { mutableStateOf(false) }
    // The member id for the next text capture. Zero means the record is for the user themselves:
    // saveText then uses selfId, and it resets this to zero after every save or cancel.
    var recordFor by remember { mutableStateOf(0L) }

    // selfId is the id of the first member flagged as self, or zero when there is none. Events
    // saved before members load therefore carry person id zero.
    val selfId = members.firstOrNull { it.isSelf }?.id ?: 0L
    // Maps member id to name and is rebuilt only when members changes. If two members share an id,
    // the later one wins.
    val personNames = remember(members) { members.associate { it.id to it.name } }
    // Counts events per calendar year, in ascending year order. For example, events in 2021, 2023
    // and 2021 give [(2021, 2), (2023, 1)]. Years with no events are absent.
    val yearCounts = remember(events) {
        events.groupBy { yearOf(it.occurredAt) }.map { (y, l) -> YearCount(y, l.size) }.sortedBy { it.year }
    }

    // selectedEvent is set before go, so the detail branch finds it on the very next composition.
    val openEvent: (TimelineEvent) -> Unit = { e -> selectedEvent = e; go(Pg.DETAIL) }
    // addTimelineEvent reports success as a Boolean. On false, a retry toast is shown. The launch
    // does not block the caller, so the dialogs close straight away.
    val save: (TimelineEvent) -> Unit = { e ->
        scope.launch { if (!addTimelineEvent(timeline, e)) Toast.makeText(ctx, "没记上，请再试一次", Toast.LENGTH_SHORT).show() }
    }
    // Blank text saves nothing but still clears recordFor. Otherwise the trimmed text is the
    // summary and the original text, and its first 40 characters are the title. A 100-character
    // note gets a 40-character title. The confirmation toast is shown before the asynchronous
    // write finishes, so a failed write shows both toasts.
    fun saveText(text: String, source: TimelineSourceType, year: Int? = null) {
        if (text.isNotBlank()) {
            save(newEvent(recordFor.takeIf { it != 0L } ?: selfId, TimelineCategory.LIFE_EVENT, text.trim().take(40), text.trim(), source, originalText = text.trim(), year = year))
            Toast.makeText(ctx, "已记到时间轴", Toast.LENGTH_SHORT).show()
        }
        // The reset makes the next capture default to the user themselves, whichever member this
        // one was for.
        recordFor = 0L
    }

    // Photos and videos are copied into the app's files; the event points at the copy.
    val pickPhoto = rememberLauncherForActivityResult(ActivityResultContracts.PickVisualMedia()) { uri ->
        if (uri != null) scope.launch {
            // The copy runs on the IO dispatcher. Any failure, including an unreadable uri, comes
            // back as null, which shows a toast instead of saving an event.
            val f = copyIntoFiles(ctx, uri, "album", "jpg")
            if (f == null) Toast.makeText(ctx, "照片保存失败，请换一张再试", Toast.LENGTH_SHORT).show()
            else save(newEvent(selfId, TimelineCategory.PHOTO_MEMORY, "拍了一张照片", "", TimelineSourceType.USER_PHOTO, sourceRecordId = f.absolutePath))
        }
    }
    // Picked and camera-shot videos both go through this, stored as PHOTO_MEMORY with a USER_PHOTO
    // source and the local file path in sourceRecordId.
    val saveVideo: (File) -> Unit = { f -> save(newEvent(selfId, TimelineCategory.PHOTO_MEMORY, "一段视频", "", TimelineSourceType.USER_PHOTO, sourceRecordId = f.absolutePath)) }
    // The video picker mirrors the photo picker, copying into files/video with an mp4 name before
    // saving.
    val pickVideo = rememberLauncherForActivityResult(ActivityResultContracts.PickVisualMedia()) { uri ->
        if (uri != null) scope.launch {
            val f = copyIntoFiles(ctx, uri, "video", "mp4")
            if (f == null) Toast.makeText(ctx, "视频保存失败，请换一个再试", Toast.LENGTH_SHORT).show()
            else saveVideo(f)
        }
    }
    // A video shot with the camera is written straight into files/video, where importVideo keeps its copies.
    var shotVideo by remember { mutableStateOf<File?>(null) }
    // A shot counts only if the camera reported success and the file is non-empty. Otherwise the
    // placeholder file created by addVideo is deleted.
    val captureVideo = rememberLauncherForActivityResult(ActivityResultContracts.CaptureVideo()) { ok ->
        val f = shotVideo
        if (ok && f != null && f.length() > 0) saveVideo(f)
        else f?.delete()
    }
    // The system photo picker is limited to images, so the album copy is always named with a jpg
    // extension.
    val addPhoto: () -> Unit = { pickPhoto.launch(PickVisualMediaRequest(ActivityResultContracts.PickVisualMedia.ImageOnly)) }
    // The system picker is limited to videos for the import path.
    val importVideo: () -> Unit = { pickVideo.launch(PickVisualMediaRequest(ActivityResultContracts.PickVisualMedia.VideoOnly)) }
    // The target file is created and remembered in shotVideo before the camera launches, because
    // the result callback only receives a Boolean and must find the file again. The FileProvider
    // uri lets the camera app write into the private folder. If the launch throws, for example
    // because no camera app is present, a toast is shown.
    val addVideo: () -> Unit = {
        val f = File(File(ctx.filesDir, "video").apply { mkdirs() }, "video_${System.currentTimeMillis()}.mp4").also { shotVideo = it }
        runCatching { captureVideo.launch(FileProvider.getUriForFile(ctx, "com.dorrotix.app.fileprovider", f)) }
            .onFailure { Toast.makeText(ctx, "没有可用的相机", Toast.LENGTH_SHORT).show() }
    }
    // The legacy importer runs on the composition scope, with a success or failure toast. No event
    // list is refreshed by hand, because the observed flow picks up the new rows.
    val importLegacy: () -> Unit = {
        scope.launch {
            runCatching { LegacyTimelineImporter(db).run() }
                .onSuccess { Toast.makeText(ctx, "本机历史已导入时间轴", Toast.LENGTH_SHORT).show() }
                .onFailure { Toast.makeText(ctx, "本机历史导入失败，请稍后再试", Toast.LENGTH_SHORT).show() }
        }
    }

    // Care lines for the hub, from members' birthdays and dated archive notes.
    var careItems by remember { mutableStateOf<List<CareItem>>(emptyList()) }
    // Keyed on members, so the effect restarts whenever the member list changes and cancels any
    // build in progress. Notes are fetched one member at a time. A member whose fetch fails, or a
    // null repository, contributes no notes rather than stopping the build.
    LaunchedEffect(members) {
        // orEmpty handles the null-repository case, and getOrDefault handles a thrown fetch. Both
        // give an empty list for that member.
        val notes = members.flatMap { m -> runCatching { repository?.personNotesOnce(m.id).orEmpty() }.getOrDefault(emptyList()) }
        careItems = CareEngine.build(members, notes)
    }

    // The hub's record buttons and the command sheet's chips report the same kinds.
    val pick: (String) -> Unit = { kind ->
        when (kind) {
            "memo" -> go(Pg.MEMO)
            "photo" -> addPhoto()
            "text" -> showTextCapture = true
            "vitals" -> { vitalsPrefill = ""; showVitals = true }
        }
    }
    // A string is first matched case-insensitively against page names. If none matches, "timeline"
    // is taken as an alias for LIBRARY, and anything else is ignored. For example, "hero" goes to
    // HERO, while an unknown "foo" does nothing.
    val route: (String) -> Unit = { s ->
        val target = Pg.entries.firstOrNull { it.name.equals(s, ignoreCase = true) } ?: when (s) {
            "timeline" -> Pg.LIBRARY
            else -> null
        }
        if (target != null) go(target)
    }

    // Only the branch for the current page is composed. Remembered state inside a branch, such as
    // the member page's editing flag, is dropped when the page changes.
    Box(Modifier.fillMaxSize().background(Paper.bg)) {
        when (page) {
            // A blank record kind opens the full command sheet, and any other kind goes straight
            // to pick. A blank question opens chat with no prefill. Tapping a year sets focusYear
            // before navigating, so the focus page opens on that year.
            Pg.HUB -> P01Hub(
                events = events,
                yearCounts = yearCounts,
                members = members,
                onSpeak = { showVoiceCapture = true },
                onRecord = { kind -> if (kind.isBlank()) showCommand = true else pick(kind) },
                onQa = { q -> chatText = q.ifBlank { null }; go(Pg.CHAT) },
                onGo = go,
                onPickYear = { y -> focusYear = y; go(Pg.FOCUS) },
                careLines = careItems.map { it.title to it.body },
                careItems = careItems,
                onCareOpened = P01HubGoTo(go, Pg.BOARD_SRV),
                onCareRecord = P01HubCareItemCallback(),
                meName = userName,
                onNavigate = route,
            )
            // Years are passed as metas sorted by the ascending-year comparator, together with
            // this year's events and all events. Picking a year here changes focusYear without
            // leaving the page.
            Pg.HERO -> LifeHubHero(
                metas = yearCounts.map { YearMeta(it.year, it.count) }.sortedWith(P01HubYearAscending()),
                focusYear = focusYear,
                eventsOfYear = events.filter { yearOf(it.occurredAt) == focusYear },
                allEvents = events,
                onPickYear = { focusYear = it },
                onOpenEvent = openEvent,
                onRecordToday = { showCommand = true },
                onLookBack = P01HubGoTo(go, Pg.JUMP),
            )
            // The jump page gets the shared year counts and focus year. Its record action opens
            // the command sheet.
            Pg.JUMP -> LifeTimelinePage(events, yearCounts, focusYear, onBack = back, onOpenEvent = openEvent, onRecord = { showCommand = true })
            // Only events whose calendar year equals focusYear are shown, in the order the
            // occurredAt-descending comparator gives.
            Pg.FOCUS -> P03Focus(
                year = focusYear,
                items = events.filter { yearOf(it.occurredAt) == focusYear }.sortedWith(TimelineEventsByOccurredAtDesc()),
                onBack = back,
                onClick = openEvent,
            )
            // Deleting a selection removes each event in turn inside one coroutine. If the scope
            // is cancelled midway, the events not yet reached are kept.
            Pg.GALLERY -> P04Gallery(
                events = events,
                onBack = back,
                onAddPhoto = addPhoto,
                onAddVideo = addVideo,
                onAddVoice = { showVoiceNote = true },
                onImportVideo = importVideo,
                onAddText = { showTextCapture = true },
                onImport = importLegacy,
                onTimeline = { go(Pg.LIBRARY) },
                onClick = openEvent,
                onDelete = { list -> scope.launch { list.forEach { removeTimelineEvent(timeline, it) } } },
                personNames = personNames,
            )
            // Opening a member stores it in selectedMember before navigating. More leads to the
            // voice-driven add-person sheet.
            Pg.FAMILY -> P05Family(
                viewModel = viewModel,
                members = members,
                onBack = back,
                onMore = { go(Pg.ADD_PERSON) },
                onClick = { m -> selectedMember = m; go(Pg.MEMBER) },
            )
            // The library page's add action opens the command sheet. Its family and gallery
            // actions navigate, so back returns here.
            Pg.LIBRARY -> LifeTimelineV4(events, personNames, onBack = back, onOpen = openEvent, onAdd = { showCommand = true }, onFamily = { go(Pg.FAMILY) }, onGallery = { go(Pg.GALLERY) })
            // Clearing data is handed to the view model's logout-and-clear call. The settings page
            // itself asks for confirmation first.
            Pg.SETTINGS -> P07Settings(
                onBack = back,
                onOpenProfile = onOpenProfile,
                onOpenSettings = onOpenSettings,
                onOpenElderMode = onOpenElderMode,
                onOpenMedicineBox = onOpenMedicineBox,
                onSupport = { showSupport = true },
                onPolicy = { go(Pg.POLICY) },
                onClearData = { viewModel.logoutAndClearData() },
            )
            // With no selected event, the branch only schedules a back step, so an empty detail
            // page is never drawn. After an edit, selectedEvent is set to a local copy with the
            // new title and note, so the page shows them without waiting for the stored
            // replacement. Delete launches the removal and navigates back straight away.
            Pg.DETAIL -> selectedEvent.let { e ->
                if (e == null) LaunchedEffect(Unit) { back() } else P08Detail(
                    event = e,
                    repository = repository,
                    who = userName.ifBlank { userPhone },
                    onBack = back,
                    onEdit = { ev, title, note -> scope.launch { replaceTimelineEvent(timeline, ev, title, note) }; selectedEvent = ev.copy(title = title, summary = note) },
                    onDelete = { ev -> scope.launch { removeTimelineEvent(timeline, ev) }; back() },
                )
            }
            // The tree page gets the events and year counts, and opens events through the shared
            // handler.
            Pg.TREE -> LifeTreePage(events, yearCounts, onBack = back, onOpenEvent = openEvent)
            // The ring view shares the library's person-name map. Its add action opens the command
            // sheet.
            Pg.RING -> LifeTimelineV3(events, personNames, onBack = back, onOpen = openEvent, onAdd = { showCommand = true })
            // This view can also trigger the legacy import, which shares the importer and toasts
            // used by the gallery.
            Pg.RING_EDIT -> LifeTimelineV2(events, yearCounts, onBack = back, onOpenEvent = openEvent, onImport = importLegacy)
            // The member is read again from members, so a saved edit shows at once.
            Pg.MEMBER -> (members.firstOrNull { it.id == selectedMember?.id } ?: selectedMember).let { m ->
                var editing by remember { mutableStateOf(false) }
                // A member found neither in the live list nor in selectedMember pops the page.
                // Adding a record sets recordFor to this member before opening text capture, so
                // saveText files the event under them.
                if (m == null) LaunchedEffect(Unit) { back() } else MemberProfilePage(
                    member = m,
                    events = events.filter { it.personId == m.id },
                    onBack = back,
                    onEdit = { editing = true },
                    onAddRecord = { recordFor = m.id; showTextCapture = true },
                    onOpenGallery = { go(Pg.GALLERY) },
                    onOpenEvent = openEvent,
                )
                // The edit dialog is composed next to the profile page, so it overlays it.
                // Deleting a member closes the dialog and leaves the page.
                if (m != null && editing) {
                    // The notes flow is remembered per member id, so switching members subscribes
                    // to the new member's notes and starts again from an empty list.
                    val notes by remember(m.id) { viewModel.personNotes(m.id) }.collectAsState(initial = emptyList())
                    // Saving closes the dialog first and then hands the updated member to the view
                    // model. The page shows the change once members re-emits.
                    EditMemberDialog(
                        member = m,
                        notes = notes,
                        onDismiss = { editing = false },
                        onSave = { updated -> editing = false; viewModel.updateMember(updated) },
                        onDeleteMember = { id -> editing = false; viewModel.deleteMember(id); back() },
                        onAddNote = { title, content, source, date ->
                            viewModel.addPersonNote(PersonNoteEntity(memberId = m.id, title = title, content = content, source = source, eventDate = date))
                        },
                        onDeleteNote = { id -> viewModel.deletePersonNote(id) },
                    )
                }
            }
            // Events saved from chat are marked aiGenerated with an AI_DRAFT source. newEvent then
            // gives them UNREVIEWED verification instead of USER_CONFIRMED.
            Pg.CHAT -> LifeChatPage(
                onBack = back,
                onSaveEvent = { title, meta ->
                    save(newEvent(selfId, TimelineCategory.LIFE_EVENT, title, meta, TimelineSourceType.AI_DRAFT, aiGenerated = true))
                },
                initialText = chatText,
            )
            // This page draws nothing. Its effect opens the policy page outside this screen and
            // immediately pops back, so returning lands on the page that opened it.
            Pg.POLICY -> LaunchedEffect(Unit) {
                ctx.openPolicyPage("https://policy.example/privacy.html")
                back()
            }
            // The memo page receives the database handle directly rather than a repository.
            Pg.MEMO -> MemoPage(db, onBack = back)
            // An event whose person id has no member gets an empty name from memberName, not an
            // error.
            Pg.STORIES -> StoryLibraryPage(events, memberName = { personNames[it].orEmpty() }, onBack = back, onRecord = { showVoiceNote = true }, onOpen = openEvent)
            // Demo seeding runs once on entry, ignores any failure and pops back. New rows appear
            // through the observed events flow.
            Pg.SEED -> LaunchedEffect(Unit) {
                runCatching { SylaVoDemoData.seedIfEmpty(db) }
                back()
            }
            // The three board pages differ only in the board kind. The SERVE board is also where
            // an opened care item leads from the hub.
            Pg.BOARD_REC -> LifeBoardPage(BoardKind.RECORD, members, events, onBack = back, onOpenEvent = openEvent)
            Pg.BOARD_UND -> LifeBoardPage(BoardKind.UNDERSTAND, members, events, onBack = back, onOpenEvent = openEvent)
            Pg.BOARD_SRV -> LifeBoardPage(BoardKind.SERVE, members, events, onBack = back, onOpenEvent = openEvent)
            // The add-person sheet replaces the page while it is shown. Dismissing it or saving
            // both pop back, and saving also toasts the name.
            Pg.ADD_PERSON -> FamilyVoiceAddSheet(
                onDismiss = back,
                onSaved = { name -> Toast.makeText(ctx, "已加进族谱：$name", Toast.LENGTH_SHORT).show(); back() },
            )
        }
    }

    // The summary is built lazily each time the sheet asks for it, from up to five events in the
    // descending order, one line each. With no events it falls back to a fixed message. A saved
    // memory passes the year slot recognised in the text, which may be null, to saveText. Null
    // keeps the current time.
    if (showCommand) {
        LifeCommandSheet(
            summaryProvider = { events.sortedWith(P01HubEventDescending()).take(5).joinToString("\n") { LatestEventLine(it).toString() }.ifBlank { "最近还没有记录。" } },
            onVitalsPrefill = { text -> vitalsPrefill = text; showCommand = false; showVitals = true },
            onSaveMemory = { text -> showCommand = false; saveText(text, TimelineSourceType.USER_TEXT, IntentRouter.recognize(text).slots.int_("year")) },
            onChat = { text -> showCommand = false; chatText = text; go(Pg.CHAT) },
            aiEnabled = true,
            onPick = { kind -> showCommand = false; pick(kind) },
            onDismiss = { showCommand = false },
        )
    }
    // Each metric is written only when the sheet returns a non-null value, so fields left empty
    // keep their stored values. A timeline health event is saved only when the summary text is not
    // blank.
    if (showVitals) {
        LifeVitalsSheet(
            onDismiss = { showVitals = false },
            onSave = { summary, steps, sleepHours, periodDay ->
                showVitals = false
                steps?.let { viewModel.updateSteps(it) }
                sleepHours?.let { viewModel.updateSleep(it) }
                periodDay?.let { viewModel.updateMenstrual(it) }
                if (summary.isNotBlank()) save(newEvent(selfId, TimelineCategory.HEALTH_OBSERVATION, summary, summary, TimelineSourceType.USER_METRIC))
            },
            prefill = vitalsPrefill,
        )
    }
    // The support sheet always receives aiEnabled = true, and only its own dismiss closes it.
    if (showSupport) SupportSheet(aiEnabled = true, onDismiss = { showSupport = false })
    // Cancelling also clears recordFor, so a record started from a member's profile and then
    // abandoned does not carry over to the next capture.
    if (showTextCapture) {
        TextCaptureDialog(onDismiss = { showTextCapture = false; recordFor = 0L }, onSave = { text -> showTextCapture = false; saveText(text, TimelineSourceType.USER_TEXT) })
    }
    // The text handed back is saved like typed text, but with a USER_VOICE source.
    if (showVoiceCapture) {
        VoiceCaptureDialog(onDismiss = { showVoiceCapture = false }, onSave = { text -> showVoiceCapture = false; saveText(text, TimelineSourceType.USER_VOICE) })
    }
    // A saved voice note stores the audio path in sourceRecordId, a fixed title and the duration
    // in seconds as the summary. This callback does not close the dialog.
    if (showVoiceNote) {
        VoiceNoteDialog(
            onDismiss = { showVoiceNote = false },
            onSave = { path, seconds ->
                save(newEvent(selfId, TimelineCategory.VOICE_NOTE, "录了一段话", "${seconds} 秒", TimelineSourceType.USER_VOICE, sourceRecordId = path))
            },
        )
    }
}

/** 首页：WebView 视觉层，外加一层金色光晕。 */
@Composable
internal fun P01Hub(
    events: List<TimelineEvent>,
    yearCounts: List<YearCount>,
    members: List<MemberEntity>,
    onSpeak: () -> Unit,
    onRecord: (String) -> Unit,
    onQa: (String) -> Unit,
    onGo: (Pg) -> Unit,
    onPickYear: (Int) -> Unit,
    careLines: List<Pair<String, String>>,
    careItems: List<CareItem>,
    onCareOpened: () -> Unit,
    onCareRecord: (CareItem) -> Unit,
    meName: String = "",
    onNavigate: (String) -> Unit = { s -> Pg.entries.firstOrNull { it.name.equals(s, ignoreCase = true) }?.let(onGo) },
) {
    // Sorted once per change of events. The first element feeds the summary line, and the last
    // feeds the day count.
    val latest = remember(events) { events.sortedWith(P01HubEventDescending()) }
    // dayKey formats in the default time zone, so "today" follows the device's local calendar day.
    val todayKey = dayKey(System.currentTimeMillis())
    // Events whose local date equals today's. Only the first three are shown, as category label
    // and title pairs.
    val today = latest.filter { dayKey(it.occurredAt) == todayKey }
    Box(Modifier.fillMaxSize()) {
        // The glow is drawn first, so it lies under the web visual layer.
        Canvas(Modifier.fillMaxSize(), onDraw = P01HubCanvasGlow)
        // The day count is the whole days since the createdAt of the last event in the sorted
        // list, plus one. An event created 36 hours ago gives 129,600,000 / 86,400,000 = 1, plus 1
        // = 2. With no events, the current time is used, giving 1.
        LifeHomeWeb(
            memberNames = members.map { it.name },
            family = members,
            summaryLine = latest.firstOrNull()?.let { LatestEventLine(it).toString() } ?: "",
            onNavigate = onNavigate,
            onPickYear = onPickYear,
            meName = meName,
            dayCount = ((System.currentTimeMillis() - (latest.lastOrNull()?.createdAt ?: System.currentTimeMillis())) / 86_400_000L).toInt() + 1,
            todayLines = today.take(3).map { it.category.label to it.title },
            careLines = careLines,
            dateText = SimpleDateFormat("M月d日 EEEE", Locale.CHINA).format(Date()),
            onRecord = onRecord,
            onQa = onQa,
            onSpeak = onSpeak,
            onCare = onCareOpened,
        )
    }
}

/** 聚焦一年：该年的记忆卡片，新到旧。 */
@Composable
private fun P03Focus(year: Int, items: List<TimelineEvent>, onBack: () -> Unit, onClick: (TimelineEvent) -> Unit) {
    // The page is a fixed header over a lazy list of cards for the chosen year.
    Column(Modifier.fillMaxSize().padding(horizontal = 16.dp)) {
        Text("‹ 返回", color = Paper.ink2, fontSize = Paper.body, modifier = Modifier.clickable(onClick = onBack).padding(vertical = 12.dp))
        Text("${year}年", color = Paper.ink, fontSize = Paper.pageTitle, fontWeight = FontWeight.SemiBold)
        Spacer(Modifier.height(12.dp))
        LazyColumn(verticalArrangement = Arrangement.spacedBy(10.dp)) {
            // An empty year shows a single placeholder item. The following items call then adds
            // nothing.
            if (items.isEmpty()) item(content = { Text(text = "这一年还是空的", color = Paper.ink3, fontSize = Paper.body) })
            // The key makes LazyColumn follow items by event rather than by position, so item
            // state stays with its event when the list changes.
            items(items, key = EventIdKey) { e -> GlassMemoryCard(e, onClick) }
        }
    }
}

/** 家族：成员按代分组，外加家庭的创建 / 加入 / 刷新 / 邀请。 */
@Composable
private fun P05Family(
    viewModel: AppViewModel,
    members: List<MemberEntity>,
    onBack: () -> Unit,
    onMore: (String) -> Unit,
    onClick: (MemberEntity) -> Unit,
) {
    // The context is handed to the invite-sharing helpers and to the create and join dialog
    // contents.
    val ctx = LocalContext.current
    // fam is the current family from the view model. It is null until the user creates or joins
    // one.
    val fam by viewModel.myFamily.collectAsState()
    // The three flags are plain MutableState objects, so helper callbacks can close one dialog and
    // open another in a single click.
    val showFamilyHub = remember { mutableStateOf(false) }
    val showCreateFam = remember { mutableStateOf(false) }
    val showJoinFam = remember { mutableStateOf(false) }
    // The name and code fields are remembered in P05Family, not in the dialogs, so text typed
    // before closing a dialog is still there when it reopens.
    val familyName = remember { mutableStateOf("") }
    val inviteCode = remember { mutableStateOf("") }

    // The family label is drawn over the groups page in the top-end corner and opens the family
    // hub dialog.
    Box(Modifier.fillMaxSize()) {
        FamilyGroupsPage(members = members, onBack = onBack, onMore = onMore, onClick = onClick)
        Text(
            fam?.name ?: "家庭",
            color = Paper.goldInk,
            fontSize = Paper.caption,
            modifier = Modifier.padding(16.dp).align(androidx.compose.ui.Alignment.TopEnd).clickable { showFamilyHub.value = true },
        )
    }
    // fam is copied into a local value, so the dialog's lambdas see one consistent value and
    // Kotlin can smart-cast it.
    if (showFamilyHub.value) {
        val f = fam
        AlertDialog(
            onDismissRequest = P05FamilyCloseHub(showFamilyHub),
            title = { Text(f?.name ?: "还没有家庭") },
            text = {
                Column {
                    // The invite code and the family-invite share button appear only once a family
                    // exists.
                    if (f != null) Text("邀请码：${f.inviteCode}", color = Paper.ink2)
                    // Sharing the app download text is offered whether or not a family exists.
                    TextButton(onClick = P05FamilyShareAppInvite(ctx)) { Text("分享应用下载链接") }
                    if (f != null) TextButton(onClick = P05FamilyShareFamilyInvite(f, ctx)) { Text("分享家庭邀请码") }
                    // Joining closes the hub and opens the join dialog in one step. Refresh calls
                    // the view model and closes the hub.
                    TextButton(onClick = P05FamilyOpenJoinFamily(showFamilyHub, showJoinFam), content = { Text(text = "加入家庭") })
                    TextButton(onClick = P05FamilyRefresh(viewModel, showFamilyHub), content = { Text(text = "刷新") })
                }
            },
            confirmButton = {
                if (f == null) TextButton(onClick = P05FamilyOpenCreateFamily(showFamilyHub, showCreateFam), content = { Text(text = "创建家庭") })
                else TextButton(onClick = P05FamilyCloseHub(showFamilyHub), content = { Text(text = "知道了") })
            },
        )
    }
    // Each dialog wraps shared dialog content in a rounded card. The content gets a close callback
    // that clears its own flag.
    if (showCreateFam.value) {
        Dialog(onDismissRequest = { showCreateFam.value = false }) {
            Card(shape = RoundedCornerShape(20.dp), colors = CardDefaults.cardColors(containerColor = Paper.card)) {
                CreateFamilyDialogContent(familyName, { showCreateFam.value = false }, viewModel, ctx)
            }
        }
    }
    // The join dialog works like the create dialog, but with the invite-code field.
    if (showJoinFam.value) {
        Dialog(onDismissRequest = { showJoinFam.value = false }) {
            Card(shape = RoundedCornerShape(20.dp), colors = CardDefaults.cardColors(containerColor = Paper.card)) {
                JoinFamilyDialogContent(inviteCode, { showJoinFam.value = false }, viewModel, ctx)
            }
        }
    }
}

/** 设置页：账号、长辈模式、药箱、客服、政策，以及删除本机全部记录。 */
@Composable
private fun P07Settings(
    onBack: () -> Unit,
    onOpenProfile: () -> Unit,
    onOpenSettings: () -> Unit,
    onOpenElderMode: () -> Unit,
    onOpenMedicineBox: () -> Unit,
    onSupport: () -> Unit,
    onPolicy: () -> Unit,
    onClearData: () -> Unit,
) {
    // Clearing data needs a second confirmation. The row only raises this flag, and only the
    // dialog's confirm button calls onClearData.
    val confirmClear = remember { mutableStateOf(false) }
    // The column scrolls, so all rows stay reachable with large system fonts.
    Column(Modifier.fillMaxSize().verticalScroll(rememberScrollState()).padding(16.dp)) {
        Text("‹ 返回", color = Paper.ink2, fontSize = Paper.body, modifier = Modifier.clickable(onClick = onBack).padding(vertical = 12.dp))
        Text("设置", color = Paper.ink, fontSize = Paper.pageTitle, fontWeight = FontWeight.SemiBold)
        Spacer(Modifier.height(12.dp))
        SettingsRow("个人资料", onOpenProfile)
        SettingsRow("账号与安全", onOpenSettings)
        SettingsRow("长辈模式", onOpenElderMode)
        SettingsRow("家庭药箱", onOpenMedicineBox)
        SettingsRow("在线客服", onSupport)
        SettingsRow("隐私政策", onPolicy)
        // The destructive row uses the danger colour.
        SettingsRow("删除本机全部记录", { confirmClear.value = true }, danger = true)
    }
    // Dismissing the dialog, by tapping outside or pressing cancel, only lowers the flag.
    if (confirmClear.value) {
        AlertDialog(
            onDismissRequest = P07SettingsDismissConfirm(confirmClear),
            confirmButton = { TextButton(onClick = P07SettingsConfirmClearData(onClearData, confirmClear), content = { Text(text = "清空并退出", color = Paper.danger) }) },
            dismissButton = { TextButton(onClick = P07SettingsDismissConfirm(confirmClear), content = { Text(text = "取消", color = Paper.ink2) }) },
            title = { Text(text = "删除本机全部记录？", fontWeight = FontWeight.SemiBold) },
            text = { Text(text = "会清空时间轴、照片与视频引用、生理指标和家庭成员，并退出登录。此操作不可恢复。", color = Paper.ink2, fontSize = Paper.caption) },
        )
    }
}

/**
 * A full-width text row whose whole width is the tap target. The danger flag only changes its
 * colour.
 */
@Composable
private fun SettingsRow(label: String, onClick: () -> Unit, danger: Boolean = false) {
    Text(
        label,
        color = if (danger) Paper.danger else Paper.ink,
        fontSize = Paper.body,
        modifier = Modifier.fillMaxWidth().clickable(onClick = onClick).padding(vertical = 14.dp),
    )
}

/** 详情页：一条记忆的全文、表情回应、评论，以及改写与删除。 */
@Composable
private fun P08Detail(
    event: TimelineEvent,
    repository: AppRepository?,
    who: String,
    onBack: () -> Unit,
    onEdit: (TimelineEvent, String, String) -> Unit = P08DetailNoOp,
    onDelete: (TimelineEvent) -> Unit,
) {
    // The scope sends reactions and comments. Those coroutines are cancelled when the detail page
    // leaves composition.
    val scope = rememberCoroutineScope()
    // The author name is re-derived whenever who changes. Blank falls back to a fixed default, so
    // comments and reactions always carry a name.
    val author = remember(who) { mutableStateOf(who.ifBlank { "我" }) }
    // Both flows are keyed on the event id, so opening another event resubscribes. A null
    // repository yields a flow of one empty list.
    val reactions by remember(event.id) { repository?.observeReactions(event.id) ?: kotlinx.coroutines.flow.flowOf(emptyList()) }.collectAsState(initial = emptyList())
    val comments by remember(event.id) { repository?.observeComments(event.id) ?: kotlinx.coroutines.flow.flowOf(emptyList()) }.collectAsState(initial = emptyList())
    var comment by remember { mutableStateOf("") }
    var editing by remember { mutableStateOf(false) }

    Column(Modifier.fillMaxSize().verticalScroll(rememberScrollState()).padding(16.dp)) {
        Text("‹ 返回", color = Paper.ink2, fontSize = Paper.body, modifier = Modifier.clickable(onClick = onBack).padding(vertical = 12.dp))
        Text(event.title, color = Paper.ink, fontSize = Paper.pageTitle, fontWeight = FontWeight.SemiBold)
        Text(
            SimpleDateFormat("yyyy年M月d日 HH:mm", Locale.CHINA).format(Date(event.occurredAt)) + " · " + event.category.label + " · " + event.verification.label,
            color = Paper.ink3, fontSize = Paper.caption,
        )
        Spacer(Modifier.height(12.dp))
        if (event.summary.isNotBlank()) Text(event.summary, color = Paper.ink, fontSize = Paper.body)
        // The original text is shown only when it adds something beyond the summary. saveText
        // makes the two identical, so those events show it once.
        if (event.originalText.isNotBlank() && event.originalText != event.summary) Text(event.originalText, color = Paper.ink2, fontSize = Paper.caption)
        Spacer(Modifier.height(16.dp))
        Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
            // There is one tappable glyph per reaction key. Each tap launches a toggle for this
            // event and author.
            MemoryReactionEntity.ALL.forEach { key ->
                Text(
                    MemoryReactionEntity.glyph(key),
                    fontSize = Paper.pageTitle,
                    modifier = Modifier.clickable { scope.launch { toggleP08DetailReaction(repository, event, key, author) } },
                )
            }
        }
        // Reactions are grouped by emoji and printed as one summary line per group.
        for (ent in reactions.groupBy { it.emoji }.entries) Text(ReactionSummary(ent).toString(), color = Paper.ink2, fontSize = Paper.caption)
        Spacer(Modifier.height(16.dp))
        comments.forEach { c -> Text("${c.authorName}：${c.text}", color = Paper.ink, fontSize = Paper.body, modifier = Modifier.padding(vertical = 4.dp)) }
        Row {
            OutlinedTextField(value = comment, onValueChange = { comment = it }, placeholder = { Text("说点什么") }, modifier = Modifier.weight(1f))
            // The send action is built from the trimmed text before the field is cleared, so
            // clearing cannot empty what gets sent. The button stays disabled while the field is
            // blank.
            TextButton(
                enabled = comment.isNotBlank(),
                onClick = {
                    val send = P08DetailSendComment(repository, event, author.value, comment.trim())
                    comment = ""
                    scope.launch { send() }
                },
            ) { Text("发送") }
        }
        Spacer(Modifier.height(16.dp))
        Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
            TextButton(onClick = { editing = true }) { Text("改一改") }
            // Delete goes straight to the caller, which removes the event and leaves the page,
            // with no confirmation.
            TextButton(onClick = { onDelete(event) }) { Text("删除", color = Paper.danger) }
        }
    }
    if (editing) {
        // Both fields are remembered inside the editing branch, so every opening starts again from
        // the current event's title and summary.
        var title by remember { mutableStateOf(event.title) }
        var note by remember { mutableStateOf(event.summary) }
        AlertDialog(
            onDismissRequest = { editing = false },
            title = { Text("改一改") },
            text = {
                Column {
                    OutlinedTextField(value = title, onValueChange = { title = it }, label = { Text("标题") })
                    OutlinedTextField(value = note, onValueChange = { note = it }, label = { Text("内容") })
                }
            },
            confirmButton = { TextButton(enabled = title.isNotBlank(), onClick = { editing = false; onEdit(event, title.trim(), note.trim()) }) { Text("保存") } },
            dismissButton = { TextButton(onClick = { editing = false }, content = { Text(text = "取消", color = Paper.ink2) }) },
        )
    }
}

/** 录一段语音：MediaRecorder 写到 files/voice，停止后交给 onSave(path, seconds)。 */
@Composable
private fun VoiceNoteDialog(onDismiss: () -> Unit, onSave: (String, Int) -> Unit) {
    val ctx = LocalContext.current
    // The recorder, recording flag, file path, seconds and error are kept as state objects, so the
    // start, stop and dismiss helpers can change them directly.
    val recorder = remember { mutableStateOf<MediaRecorder?>(null) }
    val recording = remember { mutableStateOf(false) }
    val filePath = remember { mutableStateOf("") }
    val seconds = remember { mutableStateOf(0) }
    val error = remember { mutableStateOf<String?>(null) }
    // Once the microphone is granted, recording starts without a second tap.
    val launcherRef = remember { mutableStateOf<ManagedActivityResultLauncher<String, Boolean>?>(null) }
    // A grant starts recording through the helper at once. A denial shows a message suggesting the
    // keyboard.
    val permLauncher = rememberLauncherForActivityResult(ActivityResultContracts.RequestPermission()) { granted ->
        val l = launcherRef.value
        if (granted && l != null) voiceNoteDialogAskAndStart(ctx, l, error, filePath, recorder, seconds, recording)
        else if (!granted) error.value = "没有麦克风权限，先用键盘记吧"
    }
    launcherRef.value = permLauncher
    // The effect restarts whenever recording changes. While it is true, the count rises by one
    // each second. When it turns false, the loop ends without resetting the count.
    LaunchedEffect(recording.value) {
        while (recording.value) { delay(1000); seconds.value += 1 }
    }
    // Leaving composition stops and releases any recorder still held, with each failure ignored
    // independently, and drops the reference.
    DisposableEffect(Unit) {
        onDispose { recorder.value?.let { r -> runCatching { r.stop() }; runCatching { r.release() } }; recorder.value = null }
    }
    // The same handler serves the outside-tap dismiss and the cancel button.
    val dismiss = VoiceNoteDismissOrStop(onDismiss, recording, onSave, recorder, filePath, seconds)
    AlertDialog(
        onDismissRequest = dismiss,
        title = { Text("录一段我的") },
        text = {
            Column {
                Text(if (recording.value) "正在录音 ${seconds.value} 秒" else "点开始，说一段想留下的话", color = Paper.ink2)
                error.value?.let { Text(it, color = Paper.danger, fontSize = Paper.caption) }
            }
        },
        confirmButton = {
            val label = VoiceNoteStopLabel(recording)
            TextButton(onClick = VoiceNoteStartOrStop(recording, onSave, onDismiss, recorder, filePath, seconds, ctx, permLauncher, error)) { with(label) { Label() } }
        },
        dismissButton = { TextButton(onClick = dismiss, content = { Text(text = "取消", color = Paper.ink2) }) },
    )
}

/**
 * Builds a new private event for the given person. A single timestamp supplies occurredAt,
 * createdAt and updatedAt. User entries are USER_CONFIRMED, and AI-generated entries are
 * UNREVIEWED.
 */
private fun newEvent(
    personId: Long,
    category: TimelineCategory,
    title: String,
    summary: String,
    source: TimelineSourceType,
    sourceRecordId: String = "",
    originalText: String = "",
    aiGenerated: Boolean = false,
    year: Int? = null,
): TimelineEvent {
    // A single reading of the clock, so created, updated and occurred times agree exactly when no
    // year is given.
    val now = System.currentTimeMillis()
    // With a year, only the year field changes, and month, day and time of day are kept. Calendar
    // is lenient by default, so the 29th of February moved into a non-leap year rolls over to the
    // 1st of March.
    return TimelineEvent(
        // A src: id comes back from the server's sourceRef as itself, so a pulled copy replaces it.
        id = RemoteEntry.clientIdFor(source.name, UUID.randomUUID().toString()),
        personId = personId,
        // A year said in the text dates the event on today's month and day of that year.
        occurredAt = if (year == null) now else Calendar.getInstance().apply { timeInMillis = now; set(Calendar.YEAR, year) }.timeInMillis,
        category = category,
        title = title,
        summary = summary,
        sourceType = source,
        sourceRecordId = sourceRecordId,
        originalText = originalText,
        aiGenerated = aiGenerated,
        verification = if (aiGenerated) TimelineVerification.UNREVIEWED else TimelineVerification.USER_CONFIRMED,
        visibility = TimelineVisibility.PRIVATE,
        visibleRoles = "",
        createdAt = now,
        updatedAt = now,
    )
}

/**
 * Copies the uri's content into filesDir/dir under a name built from dir, the current millisecond
 * and ext. The returned file is what the event points at.
 */
private suspend fun copyIntoFiles(ctx: Context, uri: Uri, dir: String, ext: String): File? =
    kotlinx.coroutines.withContext(kotlinx.coroutines.Dispatchers.IO) {
        // A null input stream fails the !! inside runCatching, so it ends up as a null result like
        // any other I/O error.
        runCatching {
            val d = File(ctx.filesDir, dir).apply { mkdirs() }
            val f = File(d, "${dir}_${System.currentTimeMillis()}.$ext")
            ctx.contentResolver.openInputStream(uri)!!.use { input -> f.outputStream().use { input.copyTo(it) } }
            f
        }.getOrNull()
    }

/**
 * The year is read in the default time zone, so an event near midnight on New Year's Eve can count
 * toward a different year on a device set to another zone.
 */
private fun yearOf(t: Long): Int = Calendar.getInstance().apply { timeInMillis = t }.get(Calendar.YEAR)

/**
 * Locale.US fixes the digits and separators. The date still comes from the default time zone, so
 * the keys match the local calendar day.
 */
private fun dayKey(t: Long): String = SimpleDateFormat("yyyy-MM-dd", Locale.US).format(Date(t))
