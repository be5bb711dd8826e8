/*
 * Bridges the UI and the data layer by turning repository and preference flows into StateFlows
 * scoped to the ViewModel, and by launching writes on viewModelScope. Two mutable flows, the
 * member list and the selected member id, are the shared state that several derived flows read to
 * narrow repository data down to one member. Every exposed flow uses stateIn with
 * WhileSubscribed(5000), so its upstream runs only while something observes it, plus five seconds,
 * and it shows the given default until the first emission. Writes such as adding a member call the
 * repository first and then update the relation graph.
 */
package com.dorrotix.app.viewmodel

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.asLiveData
import androidx.lifecycle.viewModelScope
import com.dorrotix.app.data.family.FamilyApi
import com.dorrotix.app.data.local.entity.CheckInEntity
import com.dorrotix.app.data.local.entity.DietEntity
import com.dorrotix.app.data.local.entity.EventEntity
import com.dorrotix.app.data.local.entity.HealthEntity
import com.dorrotix.app.data.local.entity.MemberEntity
import com.dorrotix.app.data.local.entity.PersonNoteEntity
import com.dorrotix.app.data.repository.AppRepository
import com.dorrotix.app.sylavo.visual.MemberGraphRepository
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch

// ══════════════════════════════════════════════════════════════════
// ViewModel — UI 与 Repository 之间的桥梁
// ══════════════════════════════════════════════════════════════════
class AppViewModel(application: Application) : AndroidViewModel(application) {

    // ── 依赖注入（无 DI 框架，直接初始化） ──────────────────
    private val prefs = PrefsManager(application)
    /**
     * Built from the database DAO and the same prefs instance the preference flows below read
     * from, so settings and repository data come from one PrefsManager.
     */
    internal val repo: AppRepository = AppRepository(
        dao = AppDatabase.getInstance(application).appDao(),
        prefs = prefs
    )
    /**
     * Created on first access; in the code shown that happens only inside addMember, after a new
     * member has been stored.
     */
    private val graph by lazy { MemberGraphRepository(application) }

    // ── 家庭成员列表 ─────────────────────────────────────────
    internal val _members = MutableStateFlow<List<MemberEntity>>(emptyList())
    /**
     * Read-only view of _members, which is internal so other code in the module can fill it;
     * addMember and switchMember read its current value rather than collecting it.
     */
    val members: StateFlow<List<MemberEntity>> = _members

    // ── 当前选中成员 ─────────────────────────────────────────
    internal val _currentMemberId = MutableStateFlow(0L)
    /**
     * Starts at 0L, so until switchMember picks a real id, currentMember falls back to the first
     * list entry.
     */
    val currentMemberId: StateFlow<Long> = _currentMemberId

    /**
     * Recomputes whenever either the list or the id changes; an unknown id falls back to the first
     * member, for example id 0 with members [id 3, id 7] yields the member with id 3, and an empty
     * list yields null.
     */
    val currentMember: StateFlow<MemberEntity?> = combine(
        _members, _currentMemberId
    ) { list, id -> list.find { it.id == id } ?: list.firstOrNull() }
        .stateIn(viewModelScope, SharingStarted.WhileSubscribed(5000), null)

    // ── 今日打卡（1个成员的） ─────────────────────────────────
    val checkIn: StateFlow<CheckInEntity?> = combine(
        repo.todayCheckIn, _currentMemberId
    ) { checkins, id -> checkins.find { it.memberId == id } }
        .stateIn(viewModelScope, SharingStarted.WhileSubscribed(5000), null)

    // ── 最近7天打卡 ─────────────────────────────────────────
    val recentWeekCheckIns: StateFlow<List<CheckInEntity>> = repo.recentWeekCheckIns
        .stateIn(viewModelScope, SharingStarted.WhileSubscribed(5000), emptyList())

    // ── 今日健康 ─────────────────────────────────────────────
    val health: StateFlow<HealthEntity?> = repo.todayHealth
        .map { list -> list.find { it.memberId == _currentMemberId.value } }
        .stateIn(viewModelScope, SharingStarted.WhileSubscribed(5000), null)

    // ── 本月健康包 ───────────────────────────────────────────
    val monthlyHealth: StateFlow<List<HealthEntity>> = repo.monthlyHealth
        .stateIn(viewModelScope, SharingStarted.WhileSubscribed(5000), emptyList())

    // ── 饮食历史 ─────────────────────────────────────────────
    val dietHistory: StateFlow<List<DietEntity>> = repo.dietHistory
        .map { list -> list.filter { it.memberId == _currentMemberId.value } }
        .stateIn(viewModelScope, SharingStarted.WhileSubscribed(5000), emptyList())

    // ── 今日饮食 ─────────────────────────────────────────────
    val diet: StateFlow<DietEntity?> = dietHistory
        .map { list -> list.firstOrNull() }
        .stateIn(viewModelScope, SharingStarted.WhileSubscribed(5000), null)

    // ── 家庭大事件 ───────────────────────────────────────────
    val familyEvents: StateFlow<List<EventEntity>> = repo.familyEvents
        .stateIn(viewModelScope, SharingStarted.WhileSubscribed(5000), emptyList())
    /**
     * Defaults to false, so the UI can tell "not yet loaded" apart from an empty event list.
     */
    val familyEventsLoaded: StateFlow<Boolean> = repo.familyEventsLoaded
        .stateIn(viewModelScope, SharingStarted.WhileSubscribed(5000), false)

    // ── 本月平均 ─────────────────────────────────────────────
    val avgSteps = monthlyHealth.map { h ->
        h.mapNotNull { it.steps }.takeIf { it.isNotEmpty() }?.average() ?: 0.0
    }.stateIn(viewModelScope, SharingStarted.WhileSubscribed(5000), 0.0)

    /**
     * Same averaging as avgSteps, skipping null values; an empty month or all-null values gives
     * 0.0.
     */
    val avgSleep = monthlyHealth.map { h ->
        h.mapNotNull { it.sleepHours }.takeIf { it.isNotEmpty() }?.average() ?: 0.0
    }.stateIn(viewModelScope, SharingStarted.WhileSubscribed(5000), 0.0)

    /**
     * For example, heart rates [70, null, 80] average to 75.0, because the null is dropped before
     * averaging.
     */
    val avgHeartRate = monthlyHealth.map { h ->
        h.mapNotNull { it.heartRate }.takeIf { it.isNotEmpty() }?.average() ?: 0.0
    }.stateIn(viewModelScope, SharingStarted.WhileSubscribed(5000), 0.0)

    // ── 暗色模式 ─────────────────────────────────────────────
    val isDarkMode: StateFlow<Boolean> = prefs.isDarkMode
        .stateIn(viewModelScope, SharingStarted.WhileSubscribed(5000), false)

    // ── 生物识别 ─────────────────────────────────────────────
    val biometricEnabled: StateFlow<Boolean> = prefs.biometricEnabled
        .stateIn(viewModelScope, SharingStarted.WhileSubscribed(5000), false)
    /**
     * Exposes the same value as LiveData for observers that do not collect flows; it collects
     * biometricEnabled only while the LiveData has active observers.
     */
    val isBiometricEnabled: LiveData<Boolean> = biometricEnabled.asLiveData()

    val isUnlocked: StateFlow<Boolean> = MutableStateFlow(false)

    // ── 登录状态 ─────────────────────────────────────────────
    val loggedIn: StateFlow<Boolean> = prefs.isLoggedIn
        .stateIn(viewModelScope, SharingStarted.WhileSubscribed(5000), false)
    /**
     * String preference flows default to an empty string until prefs emits.
     */
    val loginMethod: StateFlow<String> = prefs.loginMethod
        .stateIn(viewModelScope, SharingStarted.WhileSubscribed(5000), "")
    val userName: StateFlow<String> = prefs.userName
        .stateIn(viewModelScope, SharingStarted.WhileSubscribed(5000), "")
    val userAvatar: StateFlow<String> = prefs.userAvatar
        .stateIn(viewModelScope, SharingStarted.WhileSubscribed(5000), "")
    val userPhone: StateFlow<String> = prefs.userPhone
        .stateIn(viewModelScope, SharingStarted.WhileSubscribed(5000), "")
    val userToken: StateFlow<String> = prefs.userToken
        .stateIn(viewModelScope, SharingStarted.WhileSubscribed(5000), "")
    val realnameVerified: StateFlow<Boolean> = prefs.realnameVerified
        .stateIn(viewModelScope, SharingStarted.WhileSubscribed(5000), false)
    val privacyAgreed: StateFlow<Boolean> = prefs.privacyAgreed
        .stateIn(viewModelScope, SharingStarted.WhileSubscribed(5000), false)
    // birthYear
    val birthYear: StateFlow<Int> = prefs.birthYear.stateIn(viewModelScope, SharingStarted.WhileSubscribed(5000), PrefsManager.DEFAULT_BIRTH_YEAR)

    // ── Guide ────────────────────────────────────────────────
    val guideSeen: StateFlow<Boolean> = prefs.guideSeen
        .stateIn(viewModelScope, SharingStarted.WhileSubscribed(5000), false)

    // ── Family ──────────────────────────────────────────────
    val myFamily: StateFlow<FamilyApi.FamilyInfo?> = prefs.myFamily
        .stateIn(viewModelScope, SharingStarted.WhileSubscribed(5000), null)

    // ── 积分（本地 + 云端） ──────────────────────────────────
    val pointBalance = prefs.pointBalance
        .stateIn(viewModelScope, SharingStarted.WhileSubscribed(5000), 0)
    val localPoints = prefs.localPoints
        .stateIn(viewModelScope, SharingStarted.WhileSubscribed(5000), 0)
    /**
     * Ids of tasks already claimed; it is an empty set before the first preference emission.
     */
    val claimedTasks: StateFlow<Set<String>> = prefs.claimedTasks
        .stateIn(viewModelScope, SharingStarted.WhileSubscribed(5000), emptySet())
    val familyLoading: StateFlow<Boolean> = prefs.familyLoading
        .stateIn(viewModelScope, SharingStarted.WhileSubscribed(5000), false)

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

}
