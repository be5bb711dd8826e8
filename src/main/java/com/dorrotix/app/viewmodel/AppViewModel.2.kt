/*
 * Holds the app's shared UI state as StateFlows, filled from two sources: the settings store for
 * account and preference values, and the repository for per-member records. Changing the selected
 * member id re-targets today's check-in, health and diet rows, the recent-week and monthly queries
 * and the derived averages, because each of these is built from the id with flatMapLatest.
 * Settings values are copied into private mutable flows by long-running collectors started in
 * init, so they start at defaults and switch to stored values once the store emits. All work runs
 * in viewModelScope and is cancelled when the ViewModel is cleared.
 */
package com.dorrotix.app.viewmodel

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.dorrotix.app.LifeLineApp
import com.dorrotix.app.data.SettingsDataStore
import com.dorrotix.app.data.family.FamilyApi
import com.dorrotix.app.data.local.entity.CheckInEntity
import com.dorrotix.app.data.local.entity.DietEntity
import com.dorrotix.app.data.local.entity.HealthEntity
import com.dorrotix.app.data.local.entity.MemberEntity
import com.dorrotix.app.data.repository.AppRepository
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.flatMapLatest
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch

class AppViewModel(application: Application) : AndroidViewModel(application) {

    /**
     * The cast requires the running Application to be LifeLineApp; any other Application type
     * throws ClassCastException as soon as the ViewModel is created.
     */
    private val repo: AppRepository = (application as LifeLineApp).repository
    private val settingsStore = SettingsDataStore(application)
    private val graph by lazy { (application as LifeLineApp).graph }

    private val _members = MutableStateFlow<List<MemberEntity>>(emptyList())
    val members: StateFlow<List<MemberEntity>> = _members.asStateFlow()
    /**
     * Zero is the "no member selected" value; every member-driven flow below treats any id of 0 or
     * less as empty rather than querying the repository.
     */
    private val _currentMemberId = MutableStateFlow(0L)
    val currentMemberId: StateFlow<Long> = _currentMemberId.asStateFlow()

    // 当前选中的成员
    val currentMember: StateFlow<MemberEntity?> = combine(_members, _currentMemberId) { list, id ->
        list.firstOrNull { it.id == id }
    }.stateIn(viewModelScope, SharingStarted.WhileSubscribed(5000), null)

    /**
     * Placeholder for today shown until the first repository emission; the collector in init
     * resets to the same kind of placeholder whenever no row exists.
     */
    private val _checkIn = MutableStateFlow(CheckInEntity(0, AppRepository.todayKey()))
    val checkIn: StateFlow<CheckInEntity> = _checkIn.asStateFlow()

    /**
     * flatMapLatest cancels the previous member's query on each id change, so rows for an earlier
     * member cannot arrive after the switch; WhileSubscribed(5000) keeps the query alive for five
     * seconds after the last collector leaves.
     */
    val recentWeekCheckIns: StateFlow<List<CheckInEntity>> = _currentMemberId.flatMapLatest { memberId ->
        if (memberId <= 0L) {
            kotlinx.coroutines.flow.flowOf(emptyList())
        } else {
            repo.getRecentWeekCheckIns(memberId)
        }
    }.stateIn(viewModelScope, SharingStarted.WhileSubscribed(5000), emptyList())

    private val _health = MutableStateFlow(HealthEntity(0, AppRepository.todayKey()))
    val health: StateFlow<HealthEntity> = _health.asStateFlow()

    /**
     * Besides any UI collectors, this flow is collected for the whole ViewModel lifetime by the
     * averaging coroutine in init, so its upstream query stays active.
     */
    val monthlyHealth: StateFlow<List<HealthEntity>> = _currentMemberId.flatMapLatest { memberId ->
        if (memberId <= 0L) {
            kotlinx.coroutines.flow.flowOf(emptyList())
        } else {
            repo.getMonthlyHealth(memberId)
        }
    }.stateIn(viewModelScope, SharingStarted.WhileSubscribed(5000), emptyList())

    private val dietHistory = _currentMemberId.flatMapLatest { memberId ->
        if (memberId <= 0L) {
            kotlinx.coroutines.flow.flowOf(emptyList())
        } else {
            repo.getDietHistory(memberId)
        }
    }.stateIn(viewModelScope, kotlinx.coroutines.flow.SharingStarted.WhileSubscribed(5000), emptyList())

    private val _diet = MutableStateFlow(DietEntity(0, AppRepository.todayKey()))
    val diet: StateFlow<DietEntity> = _diet.asStateFlow()

    // 全局事件列表
    private val familyEvents = repo.allEvents
        .stateIn(viewModelScope, kotlinx.coroutines.flow.SharingStarted.WhileSubscribed(5000), emptyList())

    // 守护记录是否已至少同步过一次（区分“加载中”和真正的“空数据”）
    private val familyEventsLoaded = repo.allEvents
        .map { true }
        .stateIn(viewModelScope, kotlinx.coroutines.flow.SharingStarted.Eagerly, false)

    // 本地身体数据均值
    private val _avgSteps = MutableStateFlow(0.0)
    /**
     * Each average stays 0.0 while the selected member has no positive readings for the month.
     */
    val avgSteps: StateFlow<Double> = _avgSteps.asStateFlow()
    private val _avgSleep = MutableStateFlow(0.0)
    val avgSleep: StateFlow<Double> = _avgSleep.asStateFlow()
    private val _avgHeartRate = MutableStateFlow(0.0)
    val avgHeartRate: StateFlow<Double> = _avgHeartRate.asStateFlow()

    private val _isDarkMode = MutableStateFlow(false)        // 初始值，随后由 DataStore 覆盖
    val isDarkMode: StateFlow<Boolean> = _isDarkMode.asStateFlow()
    private val _biometricEnabled = MutableStateFlow(false)   // 初始值，随后由 DataStore 覆盖
    val biometricEnabled: StateFlow<Boolean> = _biometricEnabled.asStateFlow()
    // 生物识别标记的 LiveData 版本
    private val _biometricEnabledLiveData = MutableLiveData<Boolean>(false)
    /**
     * Exposes the same flag as biometricEnabled for LiveData observers; both are written by one
     * collector, so they always hold the same value after each emission.
     */
    val isBiometricEnabled: LiveData<Boolean> = _biometricEnabledLiveData
    /**
     * Not read from the settings store, so every new ViewModel instance starts locked.
     */
    private val _isUnlocked = MutableStateFlow(false)
    val isUnlocked: StateFlow<Boolean> = _isUnlocked.asStateFlow()
    private val _loggedIn = MutableStateFlow(false)           // 初始值，随后由 DataStore 覆盖
    val loggedIn: StateFlow<Boolean> = _loggedIn.asStateFlow()
    private val _loginMethod = MutableStateFlow("")           // 初始值，随后由 DataStore 覆盖
    val loginMethod: StateFlow<String> = _loginMethod.asStateFlow()
    private val _userName = MutableStateFlow("")              // 初始值，随后由 DataStore 覆盖
    val userName: StateFlow<String> = _userName.asStateFlow()
    private val _userAvatar = MutableStateFlow("")            // 初始值，随后由 DataStore 覆盖
    val userAvatar: StateFlow<String> = _userAvatar.asStateFlow()
    private val _userPhone = MutableStateFlow("")             // 初始值，随后由 DataStore 覆盖
    val userPhone: StateFlow<String> = _userPhone.asStateFlow()
    private val _userToken = MutableStateFlow("")             // 初始值，随后由 DataStore 覆盖
    val userToken: StateFlow<String> = _userToken.asStateFlow()
    private val _realnameVerified = MutableStateFlow(false)   // 初始值，随后由 DataStore 覆盖
    val realnameVerified: StateFlow<Boolean> = _realnameVerified.asStateFlow()
    private val _privacyAgreed = MutableStateFlow(false)      // 初始值，随后由 DataStore 覆盖
    val privacyAgreed: StateFlow<Boolean> = _privacyAgreed.asStateFlow()
    private val _guideSeen = MutableStateFlow(false)          // 初始值，随后由 DataStore 覆盖
    val guideSeen: StateFlow<Boolean> = _guideSeen.asStateFlow()
    /**
     * Zero means no birth year is known yet, either because the store has not emitted or because
     * none is stored.
     */
    private val _birthYear = MutableStateFlow(0)
    val birthYear: StateFlow<Int> = _birthYear.asStateFlow()
    // 家庭信息
    private val _myFamily = MutableStateFlow<FamilyApi.FamilyInfo?>(null)
    val myFamily: StateFlow<FamilyApi.FamilyInfo?> = _myFamily.asStateFlow()
    private val _pointBalance = MutableStateFlow(-1)  // -1 = 未同步
    val pointBalance: StateFlow<Int> = _pointBalance.asStateFlow()
    private val _localPoints = MutableStateFlow(0)    // 本地持久化积分
    val localPoints: StateFlow<Int> = _localPoints.asStateFlow()
    // 已领取的任务
    private val _claimedTasks = MutableStateFlow<Set<String>>(emptySet())
    val claimedTasks: StateFlow<Set<String>> = _claimedTasks.asStateFlow()
    // 家庭数据加载标记
    private val _familyLoading = MutableStateFlow(false)
    val familyLoading: StateFlow<Boolean> = _familyLoading.asStateFlow()

    /**
     * Every launch below is an independent coroutine; none waits for another, so the collectors
     * may see values from before or after the migration and reconciliation finish.
     */
    init {
        // Migrate sensitive values to encrypted storage; failures are ignored.
        viewModelScope.launch { runCatching { settingsStore.migrateSensitiveEncryption() } }
        // Reconcile the stored login state; failures are ignored.
        viewModelScope.launch { runCatching { settingsStore.reconcileLoginState() } }

        viewModelScope.launch {
            settingsStore.darkMode.collect { _isDarkMode.value = it }
        }
        // One collector writes both the StateFlow and the LiveData mirror so they cannot diverge.
        viewModelScope.launch {
            settingsStore.biometricEnabled.collect {
                _biometricEnabled.value = it
                _biometricEnabledLiveData.value = it
            }
        }
        viewModelScope.launch {
            settingsStore.loggedIn.collect { _loggedIn.value = it }
        }
        viewModelScope.launch {
            settingsStore.loginMethod.collect { _loginMethod.value = it }
        }
        viewModelScope.launch {
            settingsStore.userName.collect { _userName.value = it }
        }
        viewModelScope.launch {
            settingsStore.userAvatar.collect { _userAvatar.value = it }
        }
        viewModelScope.launch {
            settingsStore.userPhone.collect { _userPhone.value = it }
        }
        viewModelScope.launch {
            settingsStore.userToken.collect { _userToken.value = it }
        }
        viewModelScope.launch {
            settingsStore.realnameVerified.collect { _realnameVerified.value = it }
        }
        viewModelScope.launch {
            settingsStore.privacyAgreed.collect { _privacyAgreed.value = it }
            settingsStore.guideSeen.collect { _guideSeen.value = it }
        }
        viewModelScope.launch {
            settingsStore.birthYear.collect { year ->
                _birthYear.value = year
            }
        }
        viewModelScope.launch {
            settingsStore.localPoints.collect { _localPoints.value = it }
        }
        viewModelScope.launch {
            settingsStore.claimedTasks.collect { _claimedTasks.value = it }
        }

        // todayKey is evaluated when an id arrives and again when a null row is replaced, so the
        // query targets the date current at the last member switch.
        viewModelScope.launch {
            _currentMemberId
                .flatMapLatest { id -> if (id > 0L) repo.getCheckInForMember(AppRepository.todayKey(), id) else kotlinx.coroutines.flow.flowOf(null) }
                .collect { checkIn -> _checkIn.value = checkIn ?: CheckInEntity(0, AppRepository.todayKey()) }
        }

        viewModelScope.launch {
            _currentMemberId
                .flatMapLatest { id -> if (id > 0L) repo.getHealthForMember(AppRepository.todayKey(), id) else kotlinx.coroutines.flow.flowOf(null) }
                .collect { health -> _health.value = health ?: HealthEntity(0, AppRepository.todayKey()) }
        }

        viewModelScope.launch {
            _currentMemberId
                .flatMapLatest { id -> if (id > 0L) repo.getDietForMember(AppRepository.todayKey(), id) else kotlinx.coroutines.flow.flowOf(null) }
                .collect { diet -> _diet.value = diet ?: DietEntity(0, AppRepository.todayKey()) }
        }

        // 用 [monthlyHealth] 本月数据计算本地均值
        viewModelScope.launch {
            // Only positive values count, so missing days do not pull the mean down: steps of 0,
            // 4000 and 6000 average to 5000.0, not 3333.3.
            monthlyHealth.collect { rows ->
                val withSteps = rows.filter { it.steps > 0 }
                _avgSteps.value = if (withSteps.isNotEmpty()) withSteps.map { it.steps }.average() else 0.0
                val withSleep = rows.filter { it.sleepMinutes > 0 }
                _avgSleep.value = if (withSleep.isNotEmpty()) withSleep.map { it.sleepMinutes }.average() else 0.0
                val withHr = rows.filter { it.heartRate > 0 }
                _avgHeartRate.value = if (withHr.isNotEmpty()) withHr.map { it.heartRate }.average() else 0.0
            }
        }

        // 同步成员列表
        viewModelScope.launch {
            // Feeding _members here is what lets currentMember resolve the selected id against the
            // latest member list.
            repo.allMembers.collect { members ->
                _members.value = members
            }
        }

        // 首次启动时自动创建主账号成员
        viewModelScope.launch {
            // Runs once per ViewModel creation and uses whatever birth year the flow holds at that
            // moment. If a self member exists with birth year 0 while the store holds 1975, the
            // record is rewritten with 1975; a record that already has a year is left unchanged.
            val self = repo.getSelfMember()
            if (self == null) {
                repo.ensureSelfMember(_birthYear.value)
            } else if (self.birthYear == 0 && _birthYear.value > 0) {
                // 将 DataStore 中的出生年份同步到已有成员记录
                repo.updateMember(self.copy(birthYear = _birthYear.value))
            }
        }
    }

}
