package com.dorrotix.app.viewmodel

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.dorrotix.app.data.SettingsDataStore
import com.dorrotix.app.data.family.FamilyApi
import com.dorrotix.app.data.family.FamilyRepository
import com.dorrotix.app.data.local.AppDatabase
import com.dorrotix.app.data.local.entity.CheckInEntity
import com.dorrotix.app.data.local.entity.DietEntity
import com.dorrotix.app.data.local.entity.EventEntity
import com.dorrotix.app.data.local.entity.HealthEntity
import com.dorrotix.app.data.local.entity.MemberEntity
import com.dorrotix.app.data.repository.AppRepository
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.flatMapLatest
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

class AppViewModel(application: Application) : AndroidViewModel(application) {

    private val graph by lazy {
        val ctx = application.applicationContext
        val httpClient = OkHttpClient.Builder()
            .connectTimeout(15, TimeUnit.SECONDS)
            .readTimeout(15, TimeUnit.SECONDS)
            .writeTimeout(15, TimeUnit.SECONDS)
            .build()
        val familyRetrofit = Retrofit.Builder()
            .baseUrl(com.dorrotix.app.data.net.ApiEndpoints.apiBase() + "/")
            .addConverterFactory(GsonConverterFactory.create())
            .client(httpClient)
            .build()
        val familyApi = familyRetrofit.create(FamilyApi::class.java)
        val db = AppDatabase.getInstance(ctx)
        val dataStore = SettingsDataStore(ctx)
        val familyRepository = FamilyRepository(familyApi, dataStore, db.familyDao())
        object {
            val settings = dataStore
            val familyRepo = familyRepository
            val appRepo = AppRepository(
                db.memberDao(), db.checkInDao(), db.healthDao(),
                db.dietDao(), db.eventDao(),
                familyRepository, dataStore, viewModelScope
            )
        }
    }

    private val repo: AppRepository = graph.appRepo
    private val settingsStore: SettingsDataStore = graph.settings

    // ── 家庭成员 ──────────
    private val _members = MutableStateFlow(listOf(MemberEntity(name = "家庭成员", role = "成员")))
    val members: StateFlow<List<MemberEntity>> = _members.asStateFlow()

    // currentMemberId：-1L 为哨兵值（等待成员列表加载完成), >=0 为有效ID
    private val _currentMemberId = MutableStateFlow(-1L)
    val currentMemberId = _currentMemberId.asStateFlow()

    // currentMember：仅当 id==-1 哨兵时返回 null（成员列表尚未加载），其余一律安全返回（找不到则返回 members 首位成员兜底）
    val currentMember: StateFlow<MemberEntity?> = combine(members, _currentMemberId) { list, id ->
        if (id == -1L) null
        else list.find { it.id == id } ?: list.firstOrNull()
    }.stateIn(viewModelScope, SharingStarted.Eagerly, null)

    // ── 今日打卡 ──────────
    private val _checkIn = MutableStateFlow(CheckInEntity(memberId = 0))
    val checkIn: StateFlow<CheckInEntity> = _checkIn.asStateFlow()

    // 近7天打卡数据
    val recentWeekCheckIns = _currentMemberId.flatMapLatest { id ->
        repo.getRecentCheckIns(id, 6)
    }.stateIn(viewModelScope, SharingStarted.Eagerly, emptyList())

    // ── 今日健康数据（强绑定当前成员的 HealthEntity） ──────────
    private val _health = MutableStateFlow(HealthEntity(memberId = 0, syncSource = "手动"))
    val health: StateFlow<HealthEntity> = _health.asStateFlow()

    // 近30天每日健康数据（供历史弹窗使用）
    val monthlyHealth: StateFlow<List<HealthEntity>> = _currentMemberId.flatMapLatest { id ->
        repo.getRecentHealth(id, 30)
    }.stateIn(viewModelScope, SharingStarted.Eagerly, emptyList())

    @OptIn(ExperimentalCoroutinesApi::class)
    val dietHistory: StateFlow<List<DietEntity>> = _currentMemberId.flatMapLatest { id ->
        repo.getRecentDietHistory(id)
    }.stateIn(viewModelScope, SharingStarted.Eagerly, emptyList())

    // ── 今日饮食 ──────────
    private val _diet = MutableStateFlow(DietEntity(memberId = 0))
    val diet: StateFlow<DietEntity> = _diet.asStateFlow()

    @OptIn(ExperimentalCoroutinesApi::class)
    val familyEvents: StateFlow<List<EventEntity>> = _currentMemberId.flatMapLatest { id ->
        repo.getFutureFamilyEvents(id)
    }.stateIn(viewModelScope, SharingStarted.Eagerly, emptyList())

    val familyEventsLoaded: StateFlow<Boolean> = repo.familyEventsLoaded

    // 近30天平均值（由 monthlyHealth 计算）
    private val _avgSteps = MutableStateFlow(0.0)
    val avgSteps: StateFlow<Double> = _avgSteps.asStateFlow()

    private val _avgSleep = MutableStateFlow(0.0)
    val avgSleep: StateFlow<Double> = _avgSleep.asStateFlow()

    private val _avgHeartRate = MutableStateFlow(0.0)
    val avgHeartRate: StateFlow<Double> = _avgHeartRate.asStateFlow()

    // ── 设置状态流（DataStore → StateFlow） ──
    private val _isDarkMode = MutableStateFlow(true)
    val isDarkMode: StateFlow<Boolean> = _isDarkMode.asStateFlow()

    private val _biometricEnabled = MutableStateFlow(false)
    val biometricEnabled: StateFlow<Boolean> = _biometricEnabled.asStateFlow()

    private val _biometricEnabledLiveData = MutableLiveData(false)

    /** 供 Activity observe 的生物识别开关 */
    val isBiometricEnabled: LiveData<Boolean> = _biometricEnabledLiveData

    private val _isUnlocked = MutableStateFlow(false)
    val isUnlocked: StateFlow<Boolean> = _isUnlocked.asStateFlow()

    private val _loggedIn = MutableStateFlow(false)
    val loggedIn: StateFlow<Boolean> = _loggedIn.asStateFlow()
    private val _loginMethod = MutableStateFlow("")
    val loginMethod: StateFlow<String> = _loginMethod.asStateFlow()
    private val _userName = MutableStateFlow("")
    val userName: StateFlow<String> = _userName.asStateFlow()
    private val _userAvatar = MutableStateFlow("")
    val userAvatar: StateFlow<String> = _userAvatar.asStateFlow()
    private val _userPhone = MutableStateFlow("")
    val userPhone: StateFlow<String> = _userPhone.asStateFlow()
    private val _userToken = MutableStateFlow("")
    val userToken: StateFlow<String> = _userToken.asStateFlow()
    private val _realnameVerified = MutableStateFlow(false)
    val realnameVerified: StateFlow<Boolean> = _realnameVerified.asStateFlow()
    private val _privacyAgreed = MutableStateFlow(false)
    val privacyAgreed: StateFlow<Boolean> = _privacyAgreed.asStateFlow()
    private val _guideSeen = MutableStateFlow(false)
    val guideSeen: StateFlow<Boolean> = _guideSeen.asStateFlow()
    private val _birthYear = MutableStateFlow(0)
    val birthYear: StateFlow<Int> = _birthYear.asStateFlow()

    // 当前用户的家庭组信息
    private val _myFamily = MutableStateFlow<FamilyApi.FamilyInfo?>(null)
    val myFamily: StateFlow<FamilyApi.FamilyInfo?> = _myFamily.asStateFlow()

    // ── 积分余额 ──────────
    private val _pointBalance = MutableStateFlow(0)
    val pointBalance: StateFlow<Int> = _pointBalance.asStateFlow()

    // 本地积分
    private val _localPoints = MutableStateFlow(12)
    val localPoints: StateFlow<Int> = _localPoints.asStateFlow()

    // 已领取的每日任务记录
    private val _claimedTasks = MutableStateFlow<Set<String>>(emptySet())
    val claimedTasks: StateFlow<Set<String>> = _claimedTasks.asStateFlow()

    // ── 家庭信息加载状态 ──────────
    private val _familyLoading = MutableStateFlow(false)
    val familyLoading: StateFlow<Boolean> = _familyLoading.asStateFlow()

    // ── 初始化：将数据流绑定到 UI StateFlow ──────────
    init {
        // 跟随当前成员加载今日健康数据
        viewModelScope.launch {
            _currentMemberId.collectLatest { id ->
                repo.getTodayHealth(id).collect { healthFlow ->
                    _health.value = healthFlow ?: HealthEntity(memberId = id, syncSource = "手动")
                }
            }
        }
        viewModelScope.launch {
            repo.getTodayCheckIn().collect { checkInFlow ->
                _checkIn.value = checkInFlow ?: CheckInEntity(memberId = _currentMemberId.value)
            }
        }
        viewModelScope.launch {
            repo.getTodayDiet().collect { dietFlow ->
                _diet.value = dietFlow ?: DietEntity(memberId = _currentMemberId.value)
            }
        }
        viewModelScope.launch {
            repo.seedJennyData()
        }
        // 复用 monthlyHealth 计算平均值
        viewModelScope.launch {
            monthlyHealth.collect { records ->
                _avgSteps.value = if (records.isEmpty()) 0.0 else records.map { it.steps }.average()
                _avgSleep.value = if (records.isEmpty()) 0.0 else records.map { it.sleepHours }.average()
                _avgHeartRate.value = if (records.isEmpty()) 0.0 else records.map { it.heartRate }.average()
            }
        }
        // 设置项同步到对应的 StateFlow
        viewModelScope.launch { settingsStore.isDarkMode.collect { _isDarkMode.value = it } }
        viewModelScope.launch {
            settingsStore.biometricEnabled.collect {
                _biometricEnabled.value = it
                _biometricEnabledLiveData.value = it
            }
        }
        viewModelScope.launch { settingsStore.isLoggedIn.collect { _loggedIn.value = it } }
        viewModelScope.launch { settingsStore.loginMethod.collect { _loginMethod.value = it } }
        viewModelScope.launch { settingsStore.userName.collect { _userName.value = it } }
        viewModelScope.launch { settingsStore.userAvatar.collect { _userAvatar.value = it } }
        viewModelScope.launch { settingsStore.userPhone.collect { _userPhone.value = it } }
        viewModelScope.launch { settingsStore.userToken.collect { _userToken.value = it } }
        viewModelScope.launch { settingsStore.realnameVerified.collect { _realnameVerified.value = it } }
        viewModelScope.launch { settingsStore.privacyAgreed.collect { _privacyAgreed.value = it } }
        viewModelScope.launch { settingsStore.guideSeen.collect { _guideSeen.value = it } }
        viewModelScope.launch { settingsStore.birthYear.collect { _birthYear.value = it } }
        // 登录后拉取家庭信息与积分
        viewModelScope.launch {
            userToken.collect { token ->
                if (token.isNotEmpty()) {
                    fetchMyFamily()
                    fetchPointBalance()
                } else {
                    _localPoints.value = 0
                }
            }
        }
    }
}
