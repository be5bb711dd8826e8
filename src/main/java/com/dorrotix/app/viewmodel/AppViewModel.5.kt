package com.dorrotix.app.viewmodel

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.viewModelScope
import com.dorrotix.app.LifelineApp
import com.dorrotix.app.data.family.FamilyApi
import com.dorrotix.app.data.local.entity.CheckInEntity
import com.dorrotix.app.data.local.entity.HealthEntity
import com.dorrotix.app.data.repository.AppRepository
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch

/**
 * Keeps family, login token, check-in and health state in StateFlows. Check-in and health edits
 * update the flow first, then save the new value through AppRepository in viewModelScope.
 */
class AppViewModel(app: Application) : AndroidViewModel(app) {

    private val _myFamily         = MutableStateFlow<FamilyApi.FamilyInfo?>(null)
    private val _familyLoading    = MutableStateFlow(false)
    /**
     * The cast requires the Application to be a LifelineApp; any other Application type throws
     * ClassCastException when the view model is built.
     */
    private val db = (app as LifelineApp).db
    private val repo = AppRepository(
        db.todoDao(), db.checkInDao(), db.healthDao()
    )

    /**
     * An empty string means no token, and joinFamily and triggerActivateIfNeeded both return early
     * on it.
     */
    private val _userToken     = MutableStateFlow("")

    private val _checkIn = MutableStateFlow(CheckInEntity())
    private val _health  = MutableStateFlow(HealthEntity())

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
}
