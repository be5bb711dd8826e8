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
import com.dorrotix.app.data.SettingsDataStore
import com.dorrotix.app.data.family.FamilyApi
import com.dorrotix.app.data.local.entity.CheckInEntity
import com.dorrotix.app.data.local.entity.DietEntity
import com.dorrotix.app.data.local.entity.EventEntity
import com.dorrotix.app.data.local.entity.HealthEntity
import com.dorrotix.app.data.local.entity.MemberEntity
import com.dorrotix.app.data.repository.AppRepository
import kotlinx.coroutines.Dispatchers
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
import kotlinx.coroutines.withContext
import com.dorrotix.app.LifeLineApp
import kotlinx.coroutines.flow.map
import com.dorrotix.app.data.local.entity.PersonNoteEntity
import com.dorrotix.app.sylavo.visual.MemberGraphRepository
import com.dorrotix.app.data.auth.AuthApi
import com.dorrotix.app.data.health.HealthBackup
import java.io.File
import java.time.OffsetDateTime

// ══════════════════════════════════════════════════════════════════
// ViewModel — UI 与 Repository 之间的桥梁
// ══════════════════════════════════════════════════════════════════
/**
 * 应用级 ViewModel：当前成员、账号与家庭。
 */
class AppViewModel(application: Application) : AndroidViewModel(application) {

    /**
     * The cast requires the running Application to be LifeLineApp; any other Application type
     * throws ClassCastException as soon as the ViewModel is created.
     */
    internal val repo: AppRepository = (application as LifeLineApp).repository
    internal val settingsStore = SettingsDataStore(application)
    // ── 依赖注入（无 DI 框架，直接初始化） ──────────────────
    /**
     * Created on first access; in the code shown that happens only inside addMember, after a new
     * member has been stored.
     */
    private val graph by lazy { (application as LifeLineApp).graph }

    internal val _members = MutableStateFlow<List<MemberEntity>>(emptyList())
    val members: StateFlow<List<MemberEntity>> = _members.asStateFlow()
    /**
     * Zero is the "no member selected" value; every member-driven flow below treats any id of 0 or
     * less as empty rather than querying the repository.
     */
    internal val _currentMemberId = MutableStateFlow(0L)
    val currentMemberId: StateFlow<Long> = _currentMemberId.asStateFlow()

    // 当前选中的成员
    val currentMember: StateFlow<MemberEntity?> = combine(_members, _currentMemberId) { list, id ->
        list.firstOrNull { it.id == id }
    }.stateIn(viewModelScope, SharingStarted.WhileSubscribed(5000), null)

    /**
     * Placeholder for today shown until the first repository emission; the collector in init
     * resets to the same kind of placeholder whenever no row exists.
     */
    internal val _checkIn = MutableStateFlow(CheckInEntity(0, AppRepository.todayKey()))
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

    internal val _health = MutableStateFlow(HealthEntity(0, AppRepository.todayKey()))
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

    @OptIn(ExperimentalCoroutinesApi::class)
    val dietHistory: StateFlow<List<DietEntity>> = _currentMemberId.flatMapLatest { memberId ->
        if (memberId <= 0L) {
            kotlinx.coroutines.flow.flowOf(emptyList())
        } else {
            repo.getRecentDiet(memberId)
        }
    }.stateIn(viewModelScope, kotlinx.coroutines.flow.SharingStarted.WhileSubscribed(5000), emptyList())

    internal val _diet = MutableStateFlow(DietEntity(0, AppRepository.todayKey()))
    val diet: StateFlow<DietEntity> = _diet.asStateFlow()

    // 全局事件列表
    val familyEvents: StateFlow<List<EventEntity>> = repo.getAllEvents()
        .stateIn(viewModelScope, kotlinx.coroutines.flow.SharingStarted.WhileSubscribed(5000), emptyList())

    // 守护记录是否已至少同步过一次（区分“加载中”和真正的“空数据”）
    val familyEventsLoaded: StateFlow<Boolean> = repo.getAllEvents()
        .mappedFlow()
        .stateIn(viewModelScope, kotlinx.coroutines.flow.SharingStarted.Eagerly, false)

    // 本地身体数据均值
    internal val _avgSteps = MutableStateFlow(0.0)
    /**
     * Each average stays 0.0 while the selected member has no positive readings for the month.
     */
    val avgSteps: StateFlow<Double> = _avgSteps.asStateFlow()
    internal val _avgSleep = MutableStateFlow(0.0)
    val avgSleep: StateFlow<Double> = _avgSleep.asStateFlow()
    internal val _avgHeartRate = MutableStateFlow(0.0)
    val avgHeartRate: StateFlow<Double> = _avgHeartRate.asStateFlow()

    internal val _isDarkMode = MutableStateFlow(false)        // 初始值，随后由 DataStore 覆盖
    val isDarkMode: StateFlow<Boolean> = _isDarkMode.asStateFlow()
    internal val _biometricEnabled = MutableStateFlow(false)   // 初始值，随后由 DataStore 覆盖
    val biometricEnabled: StateFlow<Boolean> = _biometricEnabled.asStateFlow()
    // 生物识别标记的 LiveData 版本
    internal val _biometricEnabledLiveData = MutableLiveData<Boolean>(false)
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
    internal val _loggedIn = MutableStateFlow(false)           // 初始值，随后由 DataStore 覆盖
    val loggedIn: StateFlow<Boolean> = _loggedIn.asStateFlow()
    internal val _loginMethod = MutableStateFlow("")           // 初始值，随后由 DataStore 覆盖
    val loginMethod: StateFlow<String> = _loginMethod.asStateFlow()
    internal val _userName = MutableStateFlow("")              // 初始值，随后由 DataStore 覆盖
    val userName: StateFlow<String> = _userName.asStateFlow()
    internal val _userAvatar = MutableStateFlow("")            // 初始值，随后由 DataStore 覆盖
    val userAvatar: StateFlow<String> = _userAvatar.asStateFlow()
    internal val _userPhone = MutableStateFlow("")             // 初始值，随后由 DataStore 覆盖
    val userPhone: StateFlow<String> = _userPhone.asStateFlow()
    internal val _userToken = MutableStateFlow("")             // 初始值，随后由 DataStore 覆盖
    val userToken: StateFlow<String> = _userToken.asStateFlow()
    internal val _realnameVerified = MutableStateFlow(false)   // 初始值，随后由 DataStore 覆盖
    val realnameVerified: StateFlow<Boolean> = _realnameVerified.asStateFlow()
    internal val _privacyAgreed = MutableStateFlow(false)      // 初始值，随后由 DataStore 覆盖
    val privacyAgreed: StateFlow<Boolean> = _privacyAgreed.asStateFlow()
    internal val _guideSeen = MutableStateFlow(false)          // 初始值，随后由 DataStore 覆盖
    val guideSeen: StateFlow<Boolean> = _guideSeen.asStateFlow()
    /**
     * Zero means no birth year is known yet, either because the store has not emitted or because
     * none is stored.
     */
    internal val _birthYear = MutableStateFlow(0)
    val birthYear: StateFlow<Int> = _birthYear.asStateFlow()
    // 家庭信息
    internal val _myFamily = MutableStateFlow<FamilyApi.FamilyInfo?>(null)
    val myFamily: StateFlow<FamilyApi.FamilyInfo?> = _myFamily.asStateFlow()
    internal val _pointBalance = MutableStateFlow(-1)  // -1 = 未同步
    val pointBalance: StateFlow<Int> = _pointBalance.asStateFlow()
    internal val _localPoints = MutableStateFlow(0)    // 本地持久化积分
    val localPoints: StateFlow<Int> = _localPoints.asStateFlow()
    // 已领取的任务
    internal val _claimedTasks = MutableStateFlow<Set<String>>(emptySet())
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
            settingsStore.darkMode.collect { _isDarkMode.value = it ?: false }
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
            settingsStore.userToken.collect(TokenCollector(this@AppViewModel))
        }
        viewModelScope.launch {
            settingsStore.realnameVerified.collect { _realnameVerified.value = it }
        }
        viewModelScope.launch {
            settingsStore.privacyAgreed.collect { _privacyAgreed.value = it }
        }
        viewModelScope.launch {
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
                .flatMapLatest { id -> if (id > 0L) repo.getTodayCheckInFlow(id) else kotlinx.coroutines.flow.flowOf(null) }
                .collect(CheckInCollector(this@AppViewModel))
        }

        viewModelScope.launch {
            _currentMemberId
                .flatMapLatest { id -> if (id > 0L) repo.getTodayHealthFlow(id) else kotlinx.coroutines.flow.flowOf(null) }
                .collect(HealthCollector(this@AppViewModel))
        }

        viewModelScope.launch {
            _currentMemberId
                .flatMapLatest { id -> if (id > 0L) repo.getTodayDietFlow(id) else kotlinx.coroutines.flow.flowOf(null) }
                .collect(DietCollector(this@AppViewModel))
        }

        // 用 [monthlyHealth] 本月数据计算本地均值
        viewModelScope.launch {
            // Only positive values count, so missing days do not pull the mean down: steps of 0,
            // 4000 and 6000 average to 5000.0, not 3333.3.
            monthlyHealth.collect { rows ->
                val withSteps = rows.filter { it.steps > 0 }
                _avgSteps.value = if (withSteps.isNotEmpty()) withSteps.map { it.steps }.average() else 0.0
                val withSleep = rows.filter { it.sleepHours > 0 }
                _avgSleep.value = if (withSleep.isNotEmpty()) withSleep.map { it.sleepHours }.average() else 0.0
                val withHr = rows.filter { it.heartRate > 0 }
                _avgHeartRate.value = if (withHr.isNotEmpty()) withHr.map { it.heartRate }.average() else 0.0
            }
        }

        // 同步成员列表
        viewModelScope.launch {
            // Feeding _members here is what lets currentMember resolve the selected id against the
            // latest member list.
            repo.getAllMembers().collect(MembersCollector(this@AppViewModel))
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
        viewModelScope.launch {
            repo.ensureSampleData()
        }
        // 登录后拉取家庭信息与积分
        viewModelScope.launch {
            userToken.collect { token ->
                if (token.isNotEmpty()) {
                    refreshFamily()
                    refreshBalance()
                } else {
                    _localPoints.value = 0
                }
            }
        }
    }

    /*
     * Bridges the UI and the data layer by turning repository and preference flows into StateFlows
     * scoped to the ViewModel, and by launching writes on viewModelScope. Two mutable flows, the
     * member list and the selected member id, are the shared state that several derived flows read to
     * narrow repository data down to one member. Every exposed flow uses stateIn with
     * WhileSubscribed(5000), so its upstream runs only while something observes it, plus five seconds,
     * and it shows the given default until the first emission. Writes such as adding a member call the
     * repository first and then update the relation graph.
     */
    // ══════════════════════════════════════════════════════════
    // Actions
    // ══════════════════════════════════════════════════════════

    fun switchMember(id: Long) {
        // Ids not in the current list are ignored, so the selected id only changes to a member
        // that exists at the moment of the switch.
        val exists = _members.value.any { it.id == id }
        if (exists) _currentMemberId.value = id
    }

    fun addMember(
        name: String, relation: String, gender: String,
        birthYear: Int, emoji: String
    ) {
        // Builds an entity from the form fields and delegates, so sortOrder and the graph edge are
        // handled in one place.
        addMember(
            MemberEntity(
                name = name,
                relation = relation,
                gender = gender,
                birthYear = birthYear,
                emoji = emoji
            )
        )
    }

    /**
     * Overload accepting a fully prepared entity.
     */
    fun addMember(member: MemberEntity) {
        // Runs asynchronously, so callers see the new member only once the list flow updates, and
        // the work is cancelled if the ViewModel is cleared.
        viewModelScope.launch {
            // Auto-assign next sortOrder
            val maxOrder = _members.value.maxOfOrNull { it.sortOrder } ?: 0
            // Places the new member after all existing ones, for example sortOrders 1, 2 and 5
            // give 6, and an empty list gives 1.
            val toAdd = member.copy(sortOrder = maxOrder + 1)
            // The id returned by the repository is the edge target below; a value of 0 or less
            // skips the graph step.
            val newId = repo.addMember(toAdd)
            // 同步写入关系图：建「我 → 新人」边（predicate=member.relation）；
            // relation 为空或找不到 self 则跳过（不报错）。
            val selfId = _members.value.firstOrNull { it.isSelf }?.id
            // The self member is looked up after the insert, from the list as it is at that time;
            // the edge needs a self member, a valid new id distinct from self, and a non-blank
            // relation.
            if (selfId != null && newId > 0 && selfId != newId && member.relation.isNotBlank()) {
                // Any failure while updating the graph is swallowed, so the member insert stands
                // even when the edge cannot be written.
                runCatching { graph.reviseRelation(selfId, newId, member.relation) }
            }
        }
    }

    /**
     * Only forwards to the repository; the members flow reflects the change only when whatever
     * fills _members updates.
     */
    fun updateMember(member: MemberEntity) {
        viewModelScope.launch {
            repo.updateMember(member)
        }
    }

    // ── Person Notes Center ──────────────────────────────────────────
    fun personNotes(memberId: Long) = repo.observePersonNotes(memberId)
    /**
     * onSaved receives the id the repository returns and runs inside the launched coroutine, so it
     * is not called if the scope is cancelled first.
     */
    fun addPersonNote(note: PersonNoteEntity, onSaved: (Long) -> Unit = {}) {
        viewModelScope.launch { onSaved(repo.addPersonNote(note)) }
    }
    /**
     * Deletion is fire-and-forget; observers of personNotes see the change through the repository
     * flow.
     */
    fun deletePersonNote(id: Long) {
        viewModelScope.launch { repo.deletePersonNote(id) }
    }

    /*
     * Keeps the member list, selected member, login token and family info as state flows, and sends
     * member edits to AppRepository and family requests to FamilyApi. Each family action reads the
     * token first: an empty token means logged out, so the action stops, replies "请先登录" and writes
     * logged-out to SettingsDataStore. All work runs in viewModelScope coroutines, and results come
     * back through callbacks.
     */
    /**
     * 新建成员（排在最后），并在锚点成员与关系有效时登记与锚点的关系；
     * 关系登记失败不影响回调，回调参数为新成员 ID。
     */
    fun addRelativePerson(anchorId: Long, member: MemberEntity, relationType: String, onCreated: (Long) -> Unit) {
        viewModelScope.launch {
            // The new member goes after the highest sortOrder: with orders 1, 3, 2 it gets 4, and
            // with no members it gets 1.
            val nextOrder = (_members.value.maxOfOrNull { it.sortOrder } ?: 0) + 1
            val newId = repo.addMember(member.copy(sortOrder = nextOrder))
            // A non-positive new ID skips relation registration, but onCreated still receives that
            // ID.
            if (newId <= 0L || anchorId <= 0L || relationType.isBlank()) {
                onCreated(newId)
                return@launch
            }
            // Errors from the relation call are swallowed so that onCreated always runs.
            runCatching { graph.reviseRelation(anchorId, newId, relationType) }
            onCreated(newId)
        }
    }

    fun deleteMember(id: Long) {
        viewModelScope.launch {
            repo.deleteMember(id)
            if (_currentMemberId.value == id) {
                _currentMemberId.value = 0L
            }
        }
    }

    /** 每个成员最新一条健康记录，按成员 ID 索引；读取失败时返回空表。 */
    suspend fun latestHealthByMember(): Map<Long, HealthEntity> =
        runCatching { repo.getLatestHealthPerMember().associateBy { it.memberId } }
            .getOrDefault(emptyMap())

    private fun markLoggedOutIfTokenMissing(token: String) {
        // The DataStore write runs asynchronously, and any failure it has is ignored.
        if (token.isEmpty()) {
            viewModelScope.launch { runCatching { settingsStore.setLoggedIn(false) } }
        }
    }

    fun refreshFamily(onDone: ((Boolean, String) -> Unit)? = null) {
        val token = _userToken.value
        if (token.isEmpty()) {
            markLoggedOutIfTokenMissing(token)
            onDone?.invoke(false, "请先登录")
            return
        }
    // Both loads use the token read before launch. Success is judged only by whether _myFamily is
    // non-null after they finish.
    viewModelScope.launch {
        fetchFamily(token, null)
        fetchBalance(token)
        onDone?.invoke(_myFamily.value != null, if (_myFamily.value != null) "家庭信息已刷新" else "暂无家庭")
    }
    }

    fun refreshBalance() {
        val token = _userToken.value
        // Without a token this returns silently, with no callback and no change to the login flag.
        if (token.isEmpty()) return
        viewModelScope.launch { fetchBalance(token) }
    }

    /**
     * 创建家庭，成功后刷新家庭信息与余额。
     */
    fun createFamily(name: String, onDone: (Boolean, String) -> Unit) {
        val token = _userToken.value
        if (token.isEmpty()) {
            markLoggedOutIfTokenMissing(token)
            onDone(false, "请先登录")
            return
        }
    viewModelScope.launch {
        _familyLoading.value = true
        val r = FamilyApi.createFamily(token, name)
        _familyLoading.value = false
        // The returned family is shown at once, and the two refreshes then run in their own
        // coroutines, so onDone does not wait for them.
        if (r.ok) { _myFamily.value = r.family; refreshFamily(); refreshBalance(); onDone(true, "家庭创建成功，快邀请家人加入吧") }
        else onDone(false, r.message)
    }
    }

    /**
     * Keeps family, login token, check-in and health state in StateFlows. Check-in and health edits
     * update the flow first, then save the new value through AppRepository in viewModelScope.
     */
    /** 加入家庭 */
    fun joinFamily(inviteCode: String, onDone: (Boolean, String) -> Unit) {
        // The token is read once before launching, so every call in the join uses that same value
        // even if the flow changes meanwhile.
        val token = _userToken.value
        if (token.isEmpty()) {
            markLoggedOutIfTokenMissing(token)
            onDone(false, "请先登录"); return
        }
        viewModelScope.launch {
            _familyLoading.value = true
            // Normalizes the code, so " ab12 " becomes "AB12", and that same value is sent to both
            // joinFamily and activateInvite.
            val code = inviteCode.trim().uppercase()
            val r = FamilyApi.joinFamily(token, code)
            // On failure the loading flag is cleared, the server message goes to the callback, and
            // none of the later steps run.
            if (!r.ok) { _familyLoading.value = false; onDone(false, r.message); return@launch }

            // The returned family is stored first; then refreshFamily, activateInvite and
            // refreshBalance run in that order inside this coroutine.
            _myFamily.value = r.family
            refreshFamily()
            // ★ 激活本次邀请
            FamilyApi.activateInvite(token, code)
            // ★ 统一积分同步
            refreshBalance()

            _familyLoading.value = false
            onDone(true, "已加入家庭")
        }
    }

    /** 已登录且所在家庭有邀请码时，激活该邀请 */
    fun triggerActivateIfNeeded() {
        val token = _userToken.value
        // Does nothing when no family is loaded, when no token is set, or when the family has no
        // invite code.
        val family = _myFamily.value ?: return
        if (token.isEmpty() || family.inviteCode.isEmpty()) return

        viewModelScope.launch {
            FamilyApi.activateInvite(token, family.inviteCode)
            refreshBalance()
        }
    }

    fun toggleCheckIn(index: Int) {
        val c = _checkIn.value
        // Indexes 0 to 4 map to early, water, exercise, meditate and diet. Any other index leaves
        // the entity unchanged but still saves it.
        val updated = when (index) {
            0 -> c.copy(doneEarly    = !c.doneEarly)
            1 -> c.copy(doneWater    = !c.doneWater)
            2 -> c.copy(doneExercise = !c.doneExercise)
            3 -> c.copy(doneMeditate = !c.doneMeditate)
            4 -> c.copy(doneDiet     = !c.doneDiet)
            else -> c
        }
        _checkIn.value = updated
        // Saves the captured updated value rather than reading the flow again.
        viewModelScope.launch { repo.saveCheckIn(updated) }
    }

    /**
     * Each update copies one field into the current health entity and saves the whole entity, so
     * fields from earlier edits are kept.
     */
    fun updateSteps(steps: Int)     { _health.value = _health.value.copy(steps = steps); viewModelScope.launch { repo.saveHealth(_health.value) } }
    fun updateSleep(hours: Float)   { _health.value = _health.value.copy(sleepHours = hours); viewModelScope.launch { repo.saveHealth(_health.value) } }
    fun updateHeartRate(rate: Int)  { _health.value = _health.value.copy(heartRate = rate); viewModelScope.launch { repo.saveHealth(_health.value) } }
    fun updateMood(mood: Int)       { _health.value = _health.value.copy(mood = mood); viewModelScope.launch { repo.saveHealth(_health.value) } }
    fun updateBloodPressure(systolic: Int, diastolic: Int) {
        // Negative readings are clamped to 0, so -5 becomes 0; updateGlucose clamps glucose the
        // same way.
        _health.value = _health.value.copy(systolic = systolic.coerceAtLeast(0), diastolic = diastolic.coerceAtLeast(0))
        viewModelScope.launch { repo.saveHealth(_health.value) }
    }
    fun updateGlucose(glucose: Float) {
        _health.value = _health.value.copy(glucose = glucose.coerceAtLeast(0f))
        viewModelScope.launch { repo.saveHealth(_health.value) }
    }

    /*
     * Keeps health, diet and dark-mode values as in-memory state flows and persists every change in
     * the background. Each update method first swaps in a copied snapshot with the new field clamped,
     * then launches a coroutine in the view model scope that saves that state. The in-memory value
     * therefore changes at once, while storage catches up later. Family events keep no local state and
     * go straight to the repository.
     */
    // ── Health & Diet Updates ──
    fun updateWeight(kg: Float) {
        // Negative weights floor to 0, so -3.5 stores 0f, and there is no upper bound.
        _health.value = _health.value.copy(weightKg = if (kg < 0) 0f else kg)
        // The lambda reads _health.value when the coroutine runs, so two quick updates may both
        // save the newer snapshot.
        viewModelScope.launch { repo.saveHealth(_health.value) }
    }
    fun updateTemperature(celsius: Float) {
        _health.value = _health.value.copy(temperature = if (celsius < 0) 0f else celsius)
        viewModelScope.launch { repo.saveHealth(_health.value) }
    }
    fun updateMenstrual(day: Int) {
        // Clamped to 0..15, so 20 becomes 15 and -1 becomes 0.
        _health.value = _health.value.copy(menstrualDay = day.coerceIn(0, 15))
        viewModelScope.launch { repo.saveHealth(_health.value) }
    }
    fun updateDietBreakfast(text: String) {
        _diet.value = _diet.value.copy(breakfast = text)
        viewModelScope.launch { repo.saveDiet(_diet.value) }
    }
    fun updateDietLunch(text: String) {
        _diet.value = _diet.value.copy(lunch = text)
        viewModelScope.launch { repo.saveDiet(_diet.value) }
    }
    fun updateDietDinner(text: String) {
        _diet.value = _diet.value.copy(dinner = text)
        viewModelScope.launch { repo.saveDiet(_diet.value) }
    }
    fun updateDietWater(cups: Int) {
        // Clamped to 0..20 cups, so 25 stores 20.
        _diet.value = _diet.value.copy(waterCups = cups.coerceIn(0, 20))
        viewModelScope.launch { repo.saveDiet(_diet.value) }
    }
    fun updateDietCalories(kcal: Int) {
        _diet.value = _diet.value.copy(calories = if (kcal < 0) 0 else kcal)
        viewModelScope.launch { repo.saveDiet(_diet.value) }
    }

    // ── Family Events ──
    fun addFamilyEvent(emoji: String, title: String, meta: String) {
        viewModelScope.launch { repo.addEvent(emoji, title, meta) }
    }

    // ── Dark Mode ──
    fun toggleDarkMode() {
        // The flag is flipped before the launch, so the saved value always matches the new
        // in-memory one.
        _isDarkMode.value = !_isDarkMode.value
        viewModelScope.launch { settingsStore.setDarkMode(_isDarkMode.value) }
    }

    /*
     * Holds the app's login session, biometric lock and family data for the UI. Each piece of state
     * lives in a flow seeded from SettingsDataStore at construction. Mutators update memory first,
     * then persist in viewModelScope. Both login paths end in onLoginSuccess, which loads family info
     * and point balance when a token is present.
     */
    fun toggleBiometric() {
        val newValue = !_biometricEnabled.value
        _biometricEnabled.value = newValue
        _biometricEnabledLiveData.postValue(newValue)
        viewModelScope.launch { settingsStore.setBiometricEnabled(newValue) }
        // Turning the setting off calls unlock; turning it on calls lock.
        if (!newValue) unlock() else lock()
    }

    /** 关闭指纹并立即解锁 */
    fun disableBiometricAndUnlock() {
        _biometricEnabled.value = false
        _biometricEnabledLiveData.postValue(false)
        viewModelScope.launch { settingsStore.setBiometricEnabled(false) }
        _isUnlocked.value = true
    }

    fun onLoginSuccess(method: String, name: String? = "", phone: String = "", token: String = "") {
        _loggedIn.value = true
        _loginMethod.value = method
        // Empty arguments keep the previous in-memory values, yet they still reach setLoggedIn
        // unchanged.
        if (!name.isNullOrEmpty()) _userName.value = name
        if (phone.isNotEmpty()) _userPhone.value = phone
        if (token.isNotEmpty()) _userToken.value = token
        viewModelScope.launch {
            settingsStore.setLoggedIn(true, method = method, name = name.orEmpty(), phone = phone, token = token)
            if (token.isNotEmpty()) {
                // The family lookup runs before the balance lookup, sequentially, in the same
                // coroutine.
                val info = FamilyApi.myFamily(token)
                if (info.ok) _myFamily.value = info.family
                val bal = FamilyApi.balance(token)
                if (bal >= 0) _pointBalance.value = bal
                // One pull of the timeline's remote changes, in the family's scope or "local".
                if (info.ok) runCatching { getApplication<LifeLineApp>().pullTimeline(info.family) }
            }
        }
    }

    /** 手机号 + 密码登录（异步，结果经回调给 UI） */
    fun passwordLogin(phone: String, password: String, onDone: (AuthApi.AuthResult) -> Unit) {
        viewModelScope.launch {
            // A thrown exception becomes a failed AuthResult with a network message, so onDone is
            // always invoked.
            val r = runCatching { AuthApi.passwordLogin(phone, password) }
                .getOrElse { AuthApi.AuthResult(false, message = "网络异常，请检查网络后重试") }
            if (r.ok) {
                // onLoginSuccess launches its own coroutine, so onDone may run before the family
                // and balance have loaded.
                onLoginSuccess(method = "password", phone = r.phone, token = r.token)
            }
            onDone(r)
        }
    }

    /** 设置/修改登录密码 */
    suspend fun setPassword(newPassword: String, token: String = "", phone: String = "", code: String = ""): String =
        runCatching { AuthApi.setPassword(newPassword, token = token, phone = phone, code = code) }
            .getOrElse { "网络异常，请检查网络后重试" }

    /** 设置/修改昵称：乐观更新 + 失败回滚 + 通知回调 */
    fun setNickname(name: String, onDone: ((Boolean, String) -> Unit)? = null) {
        val newName = name.trim()
        // A blank name returns here without calling onDone.
        if (newName.isEmpty()) return
        val old = _userName.value
        _userName.value = newName  // 乐观更新
        viewModelScope.launch {
            settingsStore.setUserName(newName)
            // Without a token the change stays local and is reported as a success.
            if (_userToken.value.isEmpty()) { onDone?.invoke(true, ""); return@launch }
            val err = runCatching {
                AuthApi.updateProfile(_userToken.value, mapOf("nickname" to newName))
            }.getOrElse { "网络异常，请检查网络后重试" }
            // An empty string means success; any other text is the error, and the old name is
            // restored in both memory and the store.
            if (err.isNotEmpty()) {
                _userName.value = old
                settingsStore.setUserName(old)
                onDone?.invoke(false, err)
            } else onDone?.invoke(true, "")
        }
    }

    /**
     * Keeps the user's login flag, point balance, avatar path and family info as in-memory state
     * flows. Writes to SettingsDataStore are launched in viewModelScope, so a pending write is
     * cancelled if the ViewModel is cleared.
     */
    /**
     * The avatar flow changes at once on the caller's thread, so observers see the new path before
     * the background write to the settings store has finished.
     */
    fun setAvatarPath(path: String) {
        _userAvatar.value = path
        viewModelScope.launch {
            settingsStore.setUserAvatar(path)
        }
    }

    /**
     * In-memory state is cleared synchronously, and only afterwards is the logged-out flag
     * persisted in a coroutine.
     */
    fun logout() {
        _loggedIn.value = false
        _myFamily.value = null
        // After logout the balance is -1, not the initial 0, so the two states can be told apart.
        _pointBalance.value = -1
        viewModelScope.launch {
            settingsStore.setLoggedIn(false)
        }
    }

    fun claimTaskIfNeeded(claimKey: String, points: Int) {
        viewModelScope.launch {
            // runCatching drops any exception from claimTask, so a failed claim gives the caller
            // no signal.
            runCatching { settingsStore.claimTask(claimKey, points) }
        }
    }

    /** 导出本地生命记录 JSON，完成后回调提示文案。 */
    fun exportLocalData(onDone: (Boolean, String) -> Unit) {
        // The Application is taken once outside the coroutine and used later for the export
        // directories.
        val app = getApplication<Application>()
        viewModelScope.launch {
            // Any exception from the repository reads or the file write becomes onFailure, so
            // onDone is called exactly once, either with the file path or with an error message.
            runCatching {
                val members = repo.getAllMembersOnce()
                val health = repo.getAllHealthOnce()
                val events = repo.getAllEventsOnce()
                val checkIns = repo.getAllCheckInsOnce()

                val sb = StringBuilder()
                sb.append("{\n")
                sb.append("  \"app\": \"小顺生命时间轴\",\n")
                sb.append("  \"exportedAt\": \"").append(java.time.OffsetDateTime.now()).append("\",\n")
                sb.append("  \"members\": [\n")
                members.forEachIndexed { i, m ->
                    sb.append("    {\"id\":").append(m.id)
                        .append(",\"name\":\"").append(escapeJson(m.name)).append("\"")
                        .append(",\"relation\":\"").append(escapeJson(m.relation)).append("\"")
                        .append(",\"gender\":\"").append(m.gender).append("\"")
                        .append(",\"birthYear\":").append(m.birthYear)
                        .append(",\"isSelf\":").append(m.isSelf).append("}")
                    // A comma follows every element except the last. With three members, i=0 and
                    // i=1 get ",\n" and i=2 gets "\n". An empty list gives an empty array.
                    sb.append(if (i < members.lastIndex) ",\n" else "\n")
                }
                sb.append("  ],\n")
                sb.append("  \"health\": [\n")
                health.forEachIndexed { i, h ->
                    sb.append("    {\"memberId\":").append(h.memberId)
                        .append(",\"date\":\"").append(h.dateKey).append("\"")
                        .append(",\"steps\":").append(h.steps)
                        .append(",\"heartRate\":").append(h.heartRate)
                        .append(",\"sleepHours\":").append(h.sleepHours)
                        .append(",\"mood\":").append(h.mood).append("}")
                    sb.append(if (i < health.lastIndex) ",\n" else "\n")
                }
                sb.append("  ],\n")
                sb.append("  \"events\": [\n")
                events.forEachIndexed { i, e ->
                    sb.append("    {\"title\":\"").append(escapeJson(e.title)).append("\"")
                        .append(",\"meta\":\"").append(escapeJson(e.meta)).append("\"")
                        .append(",\"timestamp\":").append(e.timestamp).append("}")
                    sb.append(if (i < events.lastIndex) ",\n" else "\n")
                }
                sb.append("  ],\n")
                sb.append("  \"checkIns\": [\n")
                checkIns.forEachIndexed { i, c ->
                    sb.append("    {\"memberId\":").append(c.memberId)
                        .append(",\"date\":\"").append(c.dateKey).append("\"")
                        .append(",\"items\":[")
                    // Each check-in becomes an array of five booleans in this fixed order, for
                    // example [true,false,true,false,false].
                    listOf(c.doneEarly, c.doneWater, c.doneExercise, c.doneMeditate, c.doneDiet)
                        .joinToString(",").let { sb.append(it) }
                    sb.append("]}")
                    sb.append(if (i < checkIns.lastIndex) ",\n" else "\n")
                }
                sb.append("  ]\n}\n")

                // getExternalFilesDir returns null when external storage is unavailable, and then
                // the export goes under the internal filesDir instead.
                val dir = app.getExternalFilesDir(null)?.resolve("export")
                    ?: app.filesDir.resolve("export")
                if (!dir.exists()) dir.mkdirs()
                // The name depends only on todayKey, so a second export on the same day overwrites
                // the first.
                val file = dir.resolve("lifeline_export_${AppRepository.todayKey()}.json")
                file.writeText(sb.toString(), Charsets.UTF_8)
                file.absolutePath
            }.fold(
                onSuccess = { path -> onDone(true, path) },
                onFailure = { e -> onDone(false, "导出失败：${e.message ?: "未知错误"}") }
            )
        }
    }

    /**
     * Backslashes are escaped before quotes so that the backslashes added for quotes are not
     * doubled, and newlines become spaces. For example, a"b\c becomes a\"b\\c.
     */
    private fun escapeJson(s: String): String =
        s.replace("\\", "\\\\").replace("\"", "\\\"").replace("\n", " ")

    /*
     * Holds the app's screen state in StateFlows and routes user actions to the repository and the
     * settings store, running each action on viewModelScope. Edits to today's check-in, health and
     * diet records apply a transform to the current value, save the result through the repository,
     * then publish it. Login, registration, logout and account deletion keep the stored logged-in flag
     * and the in-memory login fields in step. Backup export, backup import and account deletion report
     * back through callbacks, wrapping failures with runCatching so callers get a flag and a message.
     */
    /** 读一次全量健康数据 + 打卡数据并编码为 JSON。 */
    fun buildHealthBackup(onDone: (ok: Boolean, jsonContent: String, fileName: String) -> Unit) {
        viewModelScope.launch {
            // Both reads and the encode run inside runCatching, so any failure reaches onDone as
            // false with an error message and an empty file name.
            val result = runCatching {
                val health = repo.getAllHealthOnce()
                val check = repo.getAllCheckInsOnce()
                val content = HealthBackup.encode(
                    health,
                    check,
                    OffsetDateTime.now().withNano(0).toString()
                )
                content to HealthBackup.suggestedFileName(AppRepository.todayKey())
            }
            result.fold(
                onSuccess = { (json, name) -> onDone(true, json, name) },
                onFailure = { e -> onDone(false, "导出失败：${e.message ?: "未知错误"}", "") }
            )
        }
    }

    /** 解析导入 JSON 并写入仓库。 */
    fun importHealthBackup(json: String, onDone: (ok: Boolean, message: String) -> Unit) {
        viewModelScope.launch {
            ImportHealthBackupTask(json, this@AppViewModel, onDone).run()
        }
    }

    /** 注销账号并清除本地数据。 */
    fun deleteAccount(onDone: (ok: Boolean, message: String) -> Unit) {
        val app = getApplication<Application>()
        // The token is read before launching, so the request uses the value current at the moment
        // of the call.
        val token = _userToken.value
        viewModelScope.launch {
            // Local data is cleared even when the remote deletion fails, and a clearing error is
            // ignored; the callback reports the remote result.
            DeleteAccountTask(token, this@AppViewModel, onDone, app).run()
        }
    }

    /** 删除本机全部记录（保持登录），结果经回调告诉 UI。 */
    fun deleteAllData(onDone: (Boolean) -> Unit) {
        val app = getApplication<Application>()
        viewModelScope.launch {
            onDone(runCatching { withContext(Dispatchers.IO) { (app as LifeLineApp).database.clearAllData() } }.isSuccess)
        }
    }

    /** 退出登录 + 清空本地数据。 */
    fun logoutAndClearData() {
        val app = getApplication<Application>()
        viewModelScope.launch {
            runCatching { withContext(Dispatchers.IO) { (app as LifeLineApp).database.clearAllData() } }
            runCatching {
                // Deletes the album folder in internal storage, where the app writes its photos;
                // any deletion error is swallowed.
                val album = File(app.filesDir, "album")
                if (album.exists()) album.deleteRecursively()
            }
            // Fresh id-0 entities for today replace the daily records, so screens stop showing the
            // previous account's data.
            _checkIn.value = CheckInEntity(0L, AppRepository.todayKey())
            _health.value = HealthEntity(0L, AppRepository.todayKey())
            _diet.value = DietEntity(0L, AppRepository.todayKey())
            _avgSteps.value = 0.0; _avgSleep.value = 0.0; _avgHeartRate.value = 0.0
            settingsStore.setLoggedIn(false)
            _loggedIn.value = false
            _userPhone.value = ""
        }
    }

    // ==================== 打卡 ====================

    fun updateCheckIn(transform: CheckInEntity.() -> CheckInEntity) {
        viewModelScope.launch {
            // The transform sees the latest published value, and the state is updated only after
            // saveCheckIn returns, so a throwing save leaves the published value unchanged.
            val updated = _checkIn.value.transform()
            repo.saveCheckIn(updated)
            _checkIn.value = updated
        }
    }

    // ==================== 健康数据 ====================

    fun updateHealth(transform: (HealthEntity) -> HealthEntity) {
        viewModelScope.launch {
            // Same save-then-publish order as updateCheckIn: the new value is published only after
            // saveHealth succeeds.
            val updated = transform(_health.value)
            repo.saveHealth(updated)
            _health.value = updated
        }
    }

    // ==================== 饮食 ====================

    fun updateDiet(transform: DietEntity.() -> DietEntity) {
        viewModelScope.launch {
            // Same save-then-publish order as the other daily records: the new value is published
            // only after saveDiet succeeds.
            val updated = _diet.value.transform()
            repo.saveDiet(updated)
            _diet.value = updated
        }
    }

    // ==================== 成员管理 ====================

    fun deleteMember(member: MemberEntity) {
        viewModelScope.launch { repo.deleteMember(member.id) }
    }

    // ==================== 登录/注册 ====================

    fun login(phone: String, password: String, onResult: (Boolean, String) -> Unit) {
        viewModelScope.launch {
            val ok = runCatching { AuthApi.passwordLogin(phone, password).ok }.getOrDefault(false)
            if (ok) {
                settingsStore.setLoggedIn(true)
                // 如果是重置密码后首次登录，标记需要提示修改密码
                settingsStore.setResetPwd(false) // 先清，下面按条件设
                if (password == "123456") {
                    settingsStore.setResetPwd(true)
                }
                _loggedIn.value = true
                _userPhone.value = phone
            }
            // Every false result from passwordLogin, a thrown error included, is reported with the
            // same wrong-phone-or-password text.
            onResult(ok, if (ok) "" else "手机号或密码错误")
        }
    }

    // ==================== 实名认证 ====================

    fun onRealnameVerified(verified: Boolean) {
        // Updates memory only; unlike the guide and privacy flags, this value is not written to
        // the settings store.
        _realnameVerified.value = verified
    }

    fun markGuideSeen() {
        // Memory is updated first so observers react at once; the store write follows
        // asynchronously.
        _guideSeen.value = true
        viewModelScope.launch { settingsStore.setGuideSeen(true) }
    }

    // ==================== 隐私协议 ====================

    fun setPrivacyAgreed() {
        _privacyAgreed.value = true
        viewModelScope.launch { settingsStore.setPrivacyAgreed(true) }
    }

    // ==================== 出生年份 ====================

    fun setBirthYear(year: Int) {
        _birthYear.value = year
        viewModelScope.launch {
            settingsStore.setBirthYear(year)
            // The self member, if one exists, gets the same birth year so member data matches the
            // setting; without one, only the setting changes.
            val self = repo.getSelfMember()
            if (self != null) {
                repo.updateMember(self.copy(birthYear = year))
            }
        }
    }

    // ==================== 应用锁 ====================

    fun unlock() { _isUnlocked.value = true }
    fun lock() { _isUnlocked.value = false }

    // ==================== 统计 ====================

    fun getCheckInDoneCount(): Int {
        val c = _checkIn.value
        // Counts the true flags among five, giving 0 to 5; for example, doneEarly and doneWater
        // true with the rest false gives 2.
        return listOf(c.doneEarly, c.doneWater, c.doneExercise, c.doneMeditate, c.doneDiet)
            .count { it }
    }

}
