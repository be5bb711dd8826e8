/*
 * Keeps the chat screen's state as flows for the UI to collect. Today's check-in and health rows
 * start as placeholders dated today, while recent check-ins, a month of health rows and all events
 * are DAO queries shared through stateIn. The init block starts one loader task per piece of
 * state, each in its own coroutine. sendMessage opens the record panel and saves the question.
 * toggleChat flips the streaming flag, mirrors it into chatExpanded and shows the weight input
 * only while collapsed.
 */
package app.ai2

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.settings.SettingsRepository
import com.dorrotix.app.LifeLineApp
import com.dorrotix.app.data.local.entity.CheckInEntity
import com.dorrotix.app.data.local.entity.HealthEntity
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch
import java.time.LocalDate
import java.time.format.DateTimeFormatter

class ChatViewModel(application: android.app.Application) : ViewModel() {
    /**
     * The cast requires the Application to be LifeLineApp; any other type throws
     * ClassCastException when the view model is built.
     */
    private val repository = (application as LifeLineApp).repository
    private val settings = SettingsRepository(application)

    /**
     * Placeholder keyed by today's date in yyyy-MM-dd form with all five booleans false, so
     * collectors get a non-null entry from the start.
     */
    private val _todayCheckIn = MutableStateFlow<CheckInEntity?>(
        CheckInEntity(LocalDate.now().format(DateTimeFormatter.ISO_LOCAL_DATE), false, false, false, false, false)
    )
    val todayCheckIn: StateFlow<CheckInEntity?> = _todayCheckIn.asStateFlow()

    /**
     * WhileSubscribed(5000) keeps the query running for five seconds after the last collector
     * leaves, so a quick resubscribe reuses it; the value is emptyList until the first emission.
     */
    val recentHealth = repository.checkInDao.getRecentWeek()
        .stateIn(viewModelScope, SharingStarted.WhileSubscribed(5000), emptyList())

    /**
     * Placeholder health row for today with fixed starting values, so todayHealth is never null at
     * first.
     */
    private val _todayHealth = MutableStateFlow<HealthEntity?>(
        HealthEntity(LocalDate.now().format(DateTimeFormatter.ISO_LOCAL_DATE), 0, 72, 6.2f, 3)
    )
    val todayHealth: StateFlow<HealthEntity?> = _todayHealth.asStateFlow()

    val recentHealthAll = repository.healthDao.getRecentMonth()
        .stateIn(viewModelScope, SharingStarted.WhileSubscribed(5000), emptyList())

    val allEvents = repository.eventDao.getAll()
        .stateIn(viewModelScope, SharingStarted.WhileSubscribed(5000), emptyList())

    private val _todayWeight = MutableStateFlow(0.0)
    val todayWeight: StateFlow<Double> = _todayWeight.asStateFlow()

    private val _todayCalories = MutableStateFlow(0.0)
    val todayCalories: StateFlow<Double> = _todayCalories.asStateFlow()

    private val _todaySteps = MutableStateFlow(0.0)
    val todaySteps: StateFlow<Double> = _todaySteps.asStateFlow()

    private val _sending = MutableStateFlow(false)
    val sending: StateFlow<Boolean> = _sending.asStateFlow()

    private val _streaming = MutableStateFlow(false)
    val streaming: StateFlow<Boolean> = _streaming.asStateFlow()

    /**
     * No initial value, so observers receive nothing until toggleChat first sets it.
     */
    private val _chatExpanded = MutableLiveData<Boolean>()
    val chatExpanded: LiveData<Boolean> = _chatExpanded

    private val _showWeightInput = MutableStateFlow(false)
    val showWeightInput: StateFlow<Boolean> = _showWeightInput.asStateFlow()

    private val _showRecord = MutableStateFlow(false)
    val showRecord: StateFlow<Boolean> = _showRecord.asStateFlow()

    /**
     * Written by sendMessage but not exposed publicly.
     */
    private val _recordText = MutableStateFlow("")
    private val _recordImagePath = MutableStateFlow("")
    private val _recordType = MutableStateFlow("")
    private val _savingRecord = MutableStateFlow(false)
    val savingRecord: StateFlow<Boolean> = _savingRecord.asStateFlow()

    /**
     * Each of the ten launches runs independently, so one slow loader does not hold up the others.
     */
    init {
        viewModelScope.launch { LoadTodayCheckInTask(this@ChatViewModel)(this) }
        viewModelScope.launch { LoadTodayHealthTask(this@ChatViewModel)(this) }
        viewModelScope.launch { LoadTodayWeightTask(this@ChatViewModel)(this) }
        viewModelScope.launch { LoadTodayCaloriesTask(this@ChatViewModel)(this) }
        viewModelScope.launch { LoadTodayStepsTask(this@ChatViewModel)(this) }
        viewModelScope.launch { LoadSendingTask(this@ChatViewModel)(this) }
        viewModelScope.launch { LoadStreamingTask(this@ChatViewModel)(this) }
        viewModelScope.launch { LoadShowWeightInputTask(this@ChatViewModel)(this) }
        viewModelScope.launch { LoadShowRecordTask(this@ChatViewModel)(this) }
        viewModelScope.launch { LoadSavingRecordTask(this@ChatViewModel)(this) }
    }

    /**
     * The panel and text are set synchronously before the save coroutine starts, so the UI shows
     * the record at once.
     */
    fun sendMessage(userQuestion: String, imagePath: String) {
        _showRecord.value = true
        _recordText.value = userQuestion
        // An empty path leaves any earlier image path in place instead of clearing it.
        if (imagePath.isNotEmpty()) _recordImagePath.value = imagePath
        if ("".isNotEmpty()) _recordType.value = ""
        viewModelScope.launch {
            SaveRecordTask(this@ChatViewModel, userQuestion, imagePath, "")(this)
        }
    }

    /**
     * The new state is computed once and reused, so streaming, chatExpanded and the task all see
     * the same value.
     */
    fun toggleChat() {
        val newState = !_streaming.value
        _streaming.value = newState
        _chatExpanded.value = newState
        viewModelScope.launch {
            ChatToggleTask(this@ChatViewModel, newState)(this)
        }
        // Collapsing shows the weight input and expanding hides it.
        if (!newState) {
            _showWeightInput.value = true
        } else {
            _showWeightInput.value = false
        }
    }

}
