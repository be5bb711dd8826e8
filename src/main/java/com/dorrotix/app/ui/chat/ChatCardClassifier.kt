/*
 * Decides whether an assistant reply should become a card, and builds that card. classify filters
 * on reply length, a trailing question mark and request words in the user's text. It then scores
 * four keyword lists and picks the strongest intent that clears its threshold. Up to three fields
 * come from the person, time and health patterns. healthEffect parses the first health reading,
 * which feeds both the value field and the Health effect.
 */
package com.dorrotix.app.ui.chat

import com.dorrotix.app.data.action.CardField
import java.util.regex.Pattern

/**
 * 判定一条回复是否值得出卡片，以及是哪种卡片（健康/提醒/回忆/记录）。
 *  - 判定用 **回复(权重 2) + 用户原话(权重 1)** 的关键词命中数；
 *  - 用户原话不含请求类词时不出卡；
 *  - 闲聊等命中不了的 → 不出卡，仍是普通气泡。
 */
object ChatCardClassifier {

    /**
     * Words are matched by substring containment, so a word counts once however often it appears.
     */
    private val HEALTH_WORDS = listOf(
        "血压", "高压", "低压", "心率", "脉搏", "血糖", "体重", "体温",
        "步数", "睡眠", "睡了", "吃药", "用药", "体检",
    )
    private val REMINDER_WORDS = listOf(
        "提醒", "别忘了", "记得", "每天", "每周", "明天", "后天", "下周",
        "复诊", "吃药时间", "生日",
    )
    private val MEMORY_WORDS = listOf(
        "回忆", "往事", "记忆", "大事记", "故事", "生平", "家书", "小时候",
        "当年", "那年", "老照片", "家族",
    )
    private val RECORD_WORDS = listOf("记录", "记下", "记一笔", "打卡", "今天", "心情")

    /** 用户原话里的请求类词 */
    private val ASK_WORDS = listOf("记", "存", "帮", "提醒", "记录", "写", "整理", "保存")

    /**
     * Matches two 2-3 digit numbers joined by an ASCII or full-width slash; group 1 is read as
     * systolic and group 2 as diastolic, e.g. "120 / 80".
     */
    private val BP_RE = Pattern.compile("(\\d{2,3})\\s*[/／]\\s*(\\d{2,3})")
    /**
     * Up to four non-digit characters may sit between keyword and number, so "心率是72" yields 72.
     */
    private val HR_RE = Pattern.compile("(?:心率|脉搏)\\D{0,4}(\\d{2,3})")
    private val GLUCOSE_RE = Pattern.compile("(?:血糖)\\D{0,4}(\\d{1,2}(?:\\.\\d)?)")
    private val WEIGHT_RE = Pattern.compile("(?:体重)\\D{0,4}(\\d{1,3}(?:\\.\\d)?)")
    /**
     * An hour unit must follow the number: "睡了7个小时" yields 7, while "睡了7" does not match.
     */
    private val SLEEP_RE = Pattern.compile("(?:睡眠|睡了|睡)\\D{0,3}(\\d{1,2}(?:\\.\\d)?)\\s*(?:个)?(?:小时|h|H)")
    private val STEPS_RE = Pattern.compile("(?:步数|走了|步行)\\D{0,4}(\\d{3,6})")
    private val TEMP_RE = Pattern.compile("(?:体温)\\D{0,3}(\\d{2}(?:\\.\\d)?)")
    /**
     * find() returns the leftmost match in the text, not the first alternative listed.
     */
    private val TIME_RE = Pattern.compile("(今天|明天|后天|昨天|本周|这周|下周|每天早上|每天晚上|每周[一二三四五六日天]|\\d{1,2}月\\d{1,2}日|\\d{1,2}[:：]\\d{2})")
    private val PERSON_RE = Pattern.compile("(爷爷|奶奶|外公|外婆|姥姥|姥爷|爸爸|妈妈|父亲|母亲|哥哥|姐姐|弟弟|妹妹|叔叔|姑姑|舅舅|姨妈|家人)")

    /** 文本中出现了几个词表里的词 */
    private fun hits(text: String, words: List<String>): Int = words.count { text.contains(it) }

    /** 回复须在 8..400 字之间且不以问号结尾。
     *
     * @param userText 用户本轮原话；为空时只用回复判定。
     * @param reply 完整回复。
     */
    fun classify(userText: String?, reply: String): ChatCardModel? {
        val text = reply.trim()
        // Replies shorter than 8 or longer than 400 characters after trimming never get a card.
        if (text.length < 8 || text.length > 400) return null
        if (text.endsWith("？") || text.endsWith("?")) return null
        // A null or blank user text skips the request-word check, leaving the decision to the
        // reply alone.
        val said = userText.orEmpty()
        // 用户原话不含"记/存/帮/提醒"等请求类词 → 不出卡
        if (said.isNotBlank() && hits(said, ASK_WORDS) == 0) return null

        // The reply counts double, so a score of 3 needs two reply hits, or one reply hit plus one
        // user hit. Example: reply 记得明天提醒您吃药 with user text 帮我记一下明天吃药 gives reminder 3×2+1=7 and
        // health 1×2+1=3.
        val hScore = hits(text, HEALTH_WORDS) * 2 + hits(said, HEALTH_WORDS)
        val rScore = hits(text, REMINDER_WORDS) * 2 + hits(said, REMINDER_WORDS)
        val mScore = hits(text, MEMORY_WORDS) * 2 + hits(said, MEMORY_WORDS)
        val cScore = hits(text, RECORD_WORDS) * 2 + hits(said, RECORD_WORDS)

        // Record 门槛更高
        val best = listOf(
            Triple(ChatIntent.Health, hScore, 3),
            Triple(ChatIntent.Reminder, rScore, 3),
            Triple(ChatIntent.Memory, mScore, 3),
            Triple(ChatIntent.Record, cScore, 4),
        ).filter { it.second >= it.third }.maxByOrNull { it.second } ?: return null

        // 标题只从回复本身取
        val title = titleOf(text)
        // Fields keep a fixed order: first family member, first time phrase, then the health
        // reading, each added only if found in the reply.
        val slices = mutableListOf<CardField>()
        PERSON_RE.matcher(text).takeIf { it.find() }?.let { slices += CardField("家人", it.group(1)) }
        TIME_RE.matcher(text).takeIf { it.find() }?.let { slices += CardField("时间", it.group(1)) }
        metricLine(text)?.let { slices += it }

        // On a tied score maxByOrNull keeps the earliest entry, so Health beats Reminder, which
        // beats Memory, which beats Record; the example above becomes a Reminder card.
        return when (best.first) {
            ChatIntent.Health -> {
                // A Health intent with no parseable reading falls back to a Record card with a
                // Note effect.
                val metric = healthEffect(text)
                if (metric == null) {
                    ChatCardModel(
                        intent = ChatIntent.Record,
                        title = title,
                        fields = slices.take(3),
                        footnote = null,
                        effect = ChatCardEffect.Note,
                    )
                } else {
                    ChatCardModel(
                        intent = ChatIntent.Health,
                        title = title,
                        fields = slices.take(3),
                        footnote = "只记录数值，不做判断、不给建议",
                        effect = metric,
                    )
                }
            }

            ChatIntent.Reminder -> ChatCardModel(
                intent = ChatIntent.Reminder,
                title = title,
                fields = slices.take(3),
                footnote = null,
                effect = ChatCardEffect.Note,
            )

            // Only Memory cards carry SaveMemory; Reminder and Record both end as Note.
            ChatIntent.Memory -> ChatCardModel(
                intent = ChatIntent.Memory,
                title = title,
                fields = slices.take(3),
                footnote = null,
                effect = ChatCardEffect.SaveMemory,
            )

            else -> ChatCardModel(
                intent = ChatIntent.Record,
                title = title,
                fields = slices.take(3),
                footnote = null,
                effect = ChatCardEffect.Note,
            )
        }
    }

    /** 取首个非空行，去掉开头的 Markdown 标记、粗体与反引号后截取前 22 字，
     *  去掉末尾标点；为空时用"这条内容"。
     */
    private fun titleOf(text: String): String {
        val firstLine = text.lineSequence().map { it.trim() }
            .firstOrNull { it.isNotBlank() } ?: text
        // For "## **血压已记录**：120/80", the leading marks and ** go, leaving 血压已记录：120/80;
        // punctuation is trimmed only at the end, after the 22-character cut.
        val clean = firstLine
            .replace(Regex("^[#>*\\-\\s]+"), "")
            .replace("**", "")
            .replace("`", "")
            .trim()
            .take(22)
        return clean.trimEnd('，', '。', '、', '：', ':', ',', '.').ifBlank { "这条内容" }
    }

    /**
     * Reuses healthEffect on the same text, so this field shows the same reading that a Health
     * card's effect carries.
     */
    private fun metricLine(text: String): CardField? {
        val m = healthEffect(text) ?: return null
        val valueText = when (m.metric) {
            HealthMetric.BP -> "${m.value.toInt()}/${m.diastolic ?: 0}"
            // Whole values drop the decimal, so 7.0 prints "7" while 6.5 stays "6.5"; BP prints as
            // 120/80, with 0 if diastolic is missing.
            HealthMetric.GLUCOSE, HealthMetric.WEIGHT, HealthMetric.SLEEP, HealthMetric.TEMPERATURE ->
                if (m.value % 1f == 0f) "${m.value.toInt()}" else "%.1f".format(m.value)
            else -> "${m.value.toInt()}"
        }
        val unit = when (m.metric) {
            HealthMetric.BP -> "mmHg"
            HealthMetric.GLUCOSE -> "mmol/L"
            HealthMetric.WEIGHT -> "kg"
            HealthMetric.SLEEP -> "小时"
            HealthMetric.TEMPERATURE -> "℃"
            HealthMetric.HEART_RATE -> "次/分"
            HealthMetric.STEPS -> "步"
        }
        return CardField("数值", "$valueText $unit")
    }

    /**
     * Patterns are tried in a fixed order, and the first that parses wins. BP comes before heart
     * rate, glucose, weight, sleep, steps and temperature, so "120/80，心率72" yields only BP. Each
     * pattern looks only at its first match.
     */
    fun healthEffect(text: String): ChatCardEffect.Health? {
        BP_RE.matcher(text).takeIf { it.find() }?.let { m ->
            val sys = m.group(1)?.toFloatOrNull()
            val dia = m.group(2)?.toIntOrNull()
            if (sys != null && dia != null) return ChatCardEffect.Health(HealthMetric.BP, sys, dia)
        }
        HR_RE.matcher(text).takeIf { it.find() }?.let { m ->
            m.group(1)?.toFloatOrNull()?.let {
                return ChatCardEffect.Health(HealthMetric.HEART_RATE, it)
            }
        }
        GLUCOSE_RE.matcher(text).takeIf { it.find() }?.let { m ->
            m.group(1)?.toFloatOrNull()?.let {
                return ChatCardEffect.Health(HealthMetric.GLUCOSE, it)
            }
        }
        WEIGHT_RE.matcher(text).takeIf { it.find() }?.let { m ->
            m.group(1)?.toFloatOrNull()?.let {
                return ChatCardEffect.Health(HealthMetric.WEIGHT, it)
            }
        }
        SLEEP_RE.matcher(text).takeIf { it.find() }?.let { m ->
            m.group(1)?.toFloatOrNull()?.let {
                return ChatCardEffect.Health(HealthMetric.SLEEP, it)
            }
        }
        STEPS_RE.matcher(text).takeIf { it.find() }?.let { m ->
            m.group(1)?.toFloatOrNull()?.let {
                return ChatCardEffect.Health(HealthMetric.STEPS, it)
            }
        }
        TEMP_RE.matcher(text).takeIf { it.find() }?.let { m ->
            m.group(1)?.toFloatOrNull()?.let {
                return ChatCardEffect.Health(HealthMetric.TEMPERATURE, it)
            }
        }
        return null
    }
}
