/*
 * Turns one free-text utterance into an Intent with an intent name, string slots, a privacy
 * destination and a confidence. recognize trims the text, picks privacy from keyword lists and
 * pulls out a family member. It then tries health.log, health.trend and memory.save in that order,
 * returns the first match, and otherwise returns chat. All matching uses substrings and regexes on
 * Chinese keywords. The object holds only immutable lists and precompiled patterns, so calls need
 * no setup and share no mutable state.
 */
package com.dorrotix.app.data.action

import com.dorrotix.app.data.action.executors.HealthExecutors
import com.dorrotix.app.data.action.executors.MemoryExecutors
import java.util.regex.Pattern

/**
 * 意图识别：对一句话产出 { intent, slots, privacy, confidence }。
 */
object IntentRouter {

    // 隐私路由：命中本地线索 → local；命中云线索 → cloud；否则默认 local（宁本地不上云）
    val PRIVACY_HINTS = listOf(
        "爷爷","奶奶","外公","外婆","姥爷","姥姥","爸爸","妈妈","父亲","母亲","哥哥","姐姐","弟弟","妹妹",
        "叔叔","姑姑","舅舅","舅妈","阿姨","伯伯","婶婶","祖父","祖母","我爸","我妈","我爷","我奶","我姥",
        "我外公","我外婆","家族","家史","家训","族谱","家风","往事","回忆","纪念","照片","全家福","老家",
        "家里","我们家","健康","血压","血糖","血脂","病历","体检","吃药","用药","失眠","跌倒","长辈",
        "生日","忌日","扫墓","上坟","团圆","家书","遗像",
    )
    /**
     * Cloud cues are checked only when no PRIVACY_HINTS word matched.
     */
    val WIKI_HINTS = listOf(
        "历史","百科","朝代","战争","皇帝","革命","回归","奥运","世博","科技","科学","地理","新闻","大事",
        "是谁","是什么","什么意思","为什么","怎么来的","由来","简介","含义","区别","比较","英文","翻译",
        "哪一年","多少年","面积","人口","首都","著名","发明","发现","怎么做","如何","哪年","在哪",
    )

    /**
     * Result of recognize. Slot values stay raw matched strings, except weight_kg, which is
     * converted.
     */
    data class Intent(
        val intent: String,
        val slots: Slots,
        val privacy: String,      // "local" | "cloud"
        val confidence: Double,   // 0.0-1.0
        /** 记了读数却没说清是谁的（没有称谓、姓名，也没说「我」）：确认前要先选人。 */
        val needsMember: Boolean = false,
        /** 动作是否要用户确认（见 ActionRegistry）。 */
        val needsConfirm: Boolean = ActionRegistry.get(intent)?.needsConfirm ?: false,
    ) {
        val isAction: Boolean get() = intent != "chat"

        /**
         * 这条意图的卡片：要确认的是带「确认/不用了」的提案卡；不需确认（已直接写入）的是带「撤销」的完成卡。
         * 成员一栏写原话里的称谓或姓名；解析成员另由调用方说明。
         */
        fun confirmCard(): CardSpec {
            val proposal = when (intent) {
                ActionRegistry.MEMORY_SAVE -> MemoryExecutors.propose(slots, null, null)
                ActionRegistry.HEALTH_LOG -> HealthExecutors.propose(slots, null, null)
                else -> ActionRegistry.get(intent).let { spec ->
                    CardSpec(CardKind.TREND, spec?.description.orEmpty(), spec?.title ?: intent, actionId = intent)
                }
            }
            val who = slots.relation.ifEmpty { slots.memberName }
            val card = if (who.isEmpty()) proposal
            else proposal.copy(fields = proposal.fields.map { if (it.label == "成员") it.copy(value = who) else it })
            return if (needsConfirm) card
            else card.copy(actions = listOf(CardAction(CardSpec.ACTION_UNDO, "撤销")), status = CardStatus.DONE)
        }
    }

    const val INTENT_CHAT = "chat"
    // 动作意图的置信度阈值
    const val ACTION_MIN_CONFIDENCE = 0.65

    /**
     * Local hints win over cloud hints: "爷爷那个年代的历史" contains both 爷爷 and 历史, yet it returns
     * "local". Text that matches neither list also stays local.
     */
    fun routePrivacy(text: String): String {
        if (PRIVACY_HINTS.any { text.contains(it) }) return "local"
        if (WIKI_HINTS.any { text.contains(it) }) return "cloud"
        return "local" // 宁本地不上云
    }

    fun recognize(text: String): Intent {
        val t = text.trim()
        // Blank input returns early with zero confidence, so it is never an action.
        if (t.isEmpty()) return Intent(INTENT_CHAT, Slots(), "local", 0.0)
        val privacy = routePrivacy(t)
        val member = extractMember(t)

        // The order settles conflicts: a sentence with both a reading and an event verb becomes
        // health.log, never memory.save.
        (recognizeHealthLog(t, member, privacy) ?: recognizeHealthTrend(t, member, privacy)
            ?: recognizeMemorySave(t, member, privacy))?.let { found ->
            // 带上原话；读数没说清是谁时标记 needsMember（大事记可以不落在某个人名下）
            val slots = Slots(found.slots.values, raw = t)
            return found.copy(
                slots = slots,
                needsMember = found.intent == ActionRegistry.HEALTH_LOG && slots.relation.isEmpty() &&
                    slots.memberName.isEmpty() && !slots.selfReference,
            )
        }

        return Intent(INTENT_CHAT, Slots(raw = t), privacy, 0.0)
    }

    private val MEMBER_WORDS = listOf(
        "爸爸","妈妈","爷爷","奶奶","外公","外婆","姥爷","姥姥","父亲","母亲",
        "哥哥","姐姐","弟弟","妹妹","叔叔","姑姑","舅舅","舅妈","阿姨","伯伯","婶婶","祖父","祖母",
    )

    /**
     * Whole kinship words are tried first, in list order. The single-character fallback runs only
     * if none of them matches, so "我爸说" yields 爸爸. Returns null when no term appears.
     */
    fun extractMember(text: String): String? {
        // 抽出成员称谓作为 slot
        MEMBER_WORDS.firstOrNull { text.contains(it) }?.let { return it }
        mapOf("爸" to "爸爸","妈" to "妈妈","爷" to "爷爷","奶" to "奶奶").forEach { (k, v) ->
            if (text.contains("我$k")) return v
        }
        return null
    }

    // ── health.log 槽位抽取 ──
    private val BP_RE = Pattern.compile("(血压|收缩压|高压)\\D{0,4}(\\d{2,3})\\D{1,4}(\\d{2,3})")
    private val BP_ONE_RE = Pattern.compile("(血压|收缩压|高压|舒张压|低压)\\D{0,4}(\\d{2,3})")
    private val HR_RE = Pattern.compile("(心率|脉搏)\\D{0,4}(\\d{2,3})")
    /**
     * A unit must follow the number, so "睡了7个小时" gives 7, but a bare "睡7" gives nothing.
     */
    private val SLEEP_RE = Pattern.compile("(睡了|睡眠|睡|睡了)\\D{0,3}(\\d{1,2}(?:\\.\\d)?)\\s*(?:个)?(?:小时|h|H)")
    private val STEPS_RE = Pattern.compile("(步数|走了|步行)\\D{0,4}(\\d{3,6})")
    private val GLUCOSE_RE = Pattern.compile("(血糖)\\D{0,4}(\\d{1,2}(?:\\.\\d)?)")
    private val WEIGHT_RE = Pattern.compile("(体重)\\D{0,4}(\\d{2,3}(?:\\.\\d)?)\\s*(公斤|kg|KG|斤)?")
    private val TEMP_RE = Pattern.compile("(体温)\\D{0,4}(3[4-9](?:\\.\\d)?)")

    /**
     * Each pattern fills its own slots and adds one to count. Blood pressure tries the pair form
     * first and falls back to a single value under "bp". Example: "爸爸血压130/85心率72" gives bp_sys
     * 130, bp_dia 85, heartRate 72 and member 爸爸, so count is 2 and confidence is 0.92.
     */
    private fun recognizeHealthLog(text: String, member: String?, privacy: String): Intent? {
        val slots = LinkedHashMap<String, String>()
        var count = 0
        val mBp = BP_RE.matcher(text)
        if (mBp.find()) { slots["bp_sys"] = mBp.group(2); slots["bp_dia"] = mBp.group(3); count++ }
        else BP_ONE_RE.matcher(text).takeIf { it.find() }?.let { slots["bp"] = it.group(2); count++ }
        HR_RE.matcher(text).takeIf { it.find() }?.let { slots["heartRate"] = it.group(2); count++ }
        SLEEP_RE.matcher(text).takeIf { it.find() }?.let { slots["sleep_h"] = it.group(2); count++ }
        STEPS_RE.matcher(text).takeIf { it.find() }?.let { slots["steps"] = it.group(2); count++ }
        GLUCOSE_RE.matcher(text).takeIf { it.find() }?.let { slots["glucose"] = it.group(2); count++ }
        WEIGHT_RE.matcher(text).takeIf { it.find() }?.let {
            val v = it.group(2).toFloatOrNull()
            val unit = it.group(3)
            // Values outside 15–300 are dropped and not counted. "体重120斤" passes the check, and 斤
            // halves it to 60.0 kg.
            if (v != null && v in 15f..300f) {
                val kg = if (unit == "斤") v / 2f else v
                slots["weight_kg"] = kg.toString(); count++
            }
        }
        TEMP_RE.matcher(text).takeIf { it.find() }?.let { slots["temperature"] = it.group(2); count++ }
        // With no reading, recognize falls through to health.trend.
        if (count == 0) return null
        member?.let { slots["member"] = it }
        val confidence = when {
            count >= 2 -> 0.92; member != null -> 0.85; else -> 0.72
        }
        return Intent("health.log", Slots(slots), privacy, confidence)
    }

    // ── health.trend 槽位抽取 ──
    private fun recognizeHealthTrend(text: String, member: String?, privacy: String): Intent? {
        val hasHealth = listOf("血压","心率","睡眠","健康","步数","血糖").any { text.contains(it) }
        if (!hasHealth) return null
        val isQuery = listOf("怎么样","如何","最近","摘要","看看","查一下","查查","记录").any { text.contains(it) }
        if (!isQuery) return null
        // 带具体读数的陈述不算查询
        val hasReading = BP_RE.matcher(text).find() || BP_ONE_RE.matcher(text).find()
                || HR_RE.matcher(text).find() || SLEEP_RE.matcher(text).find() || STEPS_RE.matcher(text).find()
        if (hasReading) return null
        val slots = LinkedHashMap<String, String>()
        member?.let { slots["member"] = it }
        // Any 月 in the text widens the period to 30 days; otherwise it is 7.
        slots["period"] = if (text.contains("月")) "30" else "7"
        return Intent("health.trend", Slots(slots), privacy, 0.75)
    }

    // ── memory.save 槽位抽取 ──
    private val YEAR_RE = Pattern.compile("(1[89]\\d{2}|20\\d{2})\\s*年?")
    private val EVENT_VERBS = listOf(
        "参军","当兵","入伍","转业","结婚","出嫁","娶妻","出生","去世","逝世","过世",
        "入党","毕业","考上","退休","创业","开店","参加工作","生下","搬家","下岗","复员",
    )
    private val MEMORY_EXPLICIT = listOf("记住","记一下","帮我记","帮我存","存进","存入","大事记","记录下来")

    /**
     * An event verb alone is enough. Without one, an explicit save cue must come with a year.
     * Example: "1978年爷爷参军" gives year 1978, event 参军 and member 爷爷, so confidence is 0.90;
     * "帮我记2001年" gives 0.66.
     */
    private fun recognizeMemorySave(text: String, member: String?, privacy: String): Intent? {
        // Only the four digits are kept, because the optional 年 lies outside group 1.
        val year = YEAR_RE.matcher(text).takeIf { it.find() }?.group(1)
        val verb = EVENT_VERBS.firstOrNull { text.contains(it) }
        val explicit = MEMORY_EXPLICIT.any { text.contains(it) }
        if (verb == null && !(explicit && year != null)) return null
        val slots = LinkedHashMap<String, String>()
        member?.let { slots["member"] = it }
        year?.let { slots["year"] = it }
        verb?.let { slots["event"] = it }
        // The full trimmed sentence is kept for saving.
        slots["text"] = text
        val confidence = when {
            verb != null && year != null && member != null -> 0.90
            verb != null && year != null -> 0.80
            verb != null -> 0.72
            else -> 0.66
        }
        return Intent("memory.save", Slots(slots), privacy, confidence)
    }
}
