/*
 * Keeps the state of a four-scenario writing screen and sends the chosen scenario id with the
 * user's trimmed text to AiApi. The UI reads the read-only flows and calls select, setInput, clear
 * and generate, which runs one request at a time in viewModelScope. A reply is stored only if its
 * scenario is still selected.
 */
package com.dorrotix.app.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.dorrotix.app.R
import com.dorrotix.app.data.ai.AiApi
import com.dorrotix.app.data.ai.AiResult
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

/**
 * AI 创作台 ViewModel。4 种创作场景对应 4 个图标。
 *
 * 生成请求走 AiApi。
 */
class AiNarrativeViewModel : ViewModel() {

    /**
     * Order matters, since the first entry becomes the initial selection.
     */
    val scenarios = listOf(
        AiScenario("timeline", "生平时间轴", R.drawable.ic_xs_history, "把零散的人生片段，整理成庄重的时间轴叙事", "例如：1952年出生，农村长大，1978年参加工作，勤俭持家，养育三个子女，爱好养花…"),
        AiScenario("polish", "故事润色", R.drawable.ic_xs_pencil, "把口语化的家庭往事，改写成温润的书面文字", "例如：我妈以前每天骑自行车送我上学，冬天冷，她把手套给我戴，自己手冻得通红还说不冷…"),
        AiScenario("memorial", "纪念文案", R.drawable.ic_xs_flower, "为逝去的家人，写一段克制温情的纪念文字", "例如：父亲是教师，教了三十七年书，退休后在院子里种桂花树，说花开时学生就会来…"),
        AiScenario("qa", "家族问答", R.drawable.ic_xs_chat, "咨询如何整理长辈生平、写家风寄语等问题", "例如：如何给晚辈写家风寄语？"),
    )

    private val _selected = MutableStateFlow(scenarios[0])
    val selected: StateFlow<AiScenario> = _selected.asStateFlow()

    private val _input = MutableStateFlow("")
    val input: StateFlow<String> = _input.asStateFlow()

    private val _loading = MutableStateFlow(false)
    val loading: StateFlow<Boolean> = _loading.asStateFlow()

    private val _result = MutableStateFlow<AiResult?>(null)
    val result: StateFlow<AiResult?> = _result.asStateFlow()

    private val _error = MutableStateFlow<String?>(null)
    val error: StateFlow<String?> = _error.asStateFlow()

    fun select(scenario: AiScenario) { _selected.value = scenario; _result.value = null; _error.value = null }
    fun setInput(value: String) { _input.value = value }
    fun clear() { _input.value = ""; _result.value = null; _error.value = null }

    fun generate() {
        val text = _input.value.trim()
        // Whitespace-only input such as "  " trims to empty and is ignored, and a running request
        // blocks another.
        if (text.isEmpty() || _loading.value) return
        _loading.value = true; _error.value = null
        val scenario = _selected.value
        viewModelScope.launch {
            try {
                val r = AiApi.generate(scenario.id, text)
                // Data class equality compares all five fields, so switching away and back before
                // the reply arrives still shows it.
                if (_selected.value == scenario) _result.value = r
            } catch (e: Exception) {
                if (_selected.value == scenario) _error.value = "网络开小差了，请稍后重试"
            } finally {
                // Runs even when the reply is discarded, so a stale request keeps generate blocked
                // until it returns.
                _loading.value = false
            }
        }
    }
}
