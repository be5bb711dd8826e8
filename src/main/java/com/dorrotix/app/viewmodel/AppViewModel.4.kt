/*
 * Keeps the member list, selected member, login token and family info as state flows, and sends
 * member edits to AppRepository and family requests to FamilyApi. Each family action reads the
 * token first: an empty token means logged out, so the action stops, replies "请先登录" and writes
 * logged-out to SettingsDataStore. All work runs in viewModelScope coroutines, and results come
 * back through callbacks.
 */
package com.dorrotix.app.viewmodel

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.viewModelScope
import com.dorrotix.app.data.SettingsDataStore
import com.dorrotix.app.data.family.FamilyApi
import com.dorrotix.app.data.local.entity.HealthEntity
import com.dorrotix.app.data.local.entity.MemberEntity
import com.dorrotix.app.data.repository.AppRepository
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch

/**
 * 应用级 ViewModel：当前成员、账号与家庭。
 */
class AppViewModel(application: Application) : AndroidViewModel(application) {

    private val repo = AppRepository(application)
    private val settingsStore = SettingsDataStore(application)

    private val _members = MutableStateFlow<List<MemberEntity>>(emptyList())
    /**
     * 0 means no member is selected; deleteMember resets to it when the selected member is
     * removed.
     */
    private val _currentMemberId = MutableStateFlow(0L)

    /** 当前账号登录 token；空 = 未登录 */
    private val _userToken = MutableStateFlow("")

    /** 当前账号的家庭信息；未加入时为 null */
    private val _myFamily = MutableStateFlow<FamilyApi.FamilyInfo?>(null)

    /**
     * True only while createFamily's request is running.
     */
    private val _familyLoading = MutableStateFlow(false)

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
        loadFamily(token)
        loadBalance(token)
        onDone?.invoke(_myFamily.value != null, if (_myFamily.value != null) "家庭信息已刷新" else "暂无家庭")
    }
    }

    fun refreshBalance() {
        val token = _userToken.value
        // Without a token this returns silently, with no callback and no change to the login flag.
        if (token.isEmpty()) return
        viewModelScope.launch { loadBalance(token) }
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
}
