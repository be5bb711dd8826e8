/*
 * Redactor runs a fixed series of regex passes over the input, and each pass sees the text already
 * rewritten by the passes before it. Each pass replaces every match with a bracketed placeholder
 * and records its category tag once. The result holds the final text and the tags in pass order.
 */
package com.dorrotix.app.data.privacy

import kotlin.text.MatchResult
import kotlin.text.Regex

/**
 * 隐私脱敏——把文本里的敏感片段替换成占位符。
 *
 * 识别身份证、银行卡、手机号、邮箱、车牌和详细地址，命中后整段替换，
 * 替换结果看得出"这里有东西被打码"，不会删成空白。
 *
 * 每条规则的正则都尽量收紧——宁可漏一点，也不误伤普通文本。
 */
object Redactor {

  /** 单次脱敏的结果：脱敏后的文本，以及命中的类别标签列表 */
  data class Result(val text: String, val hits: List<String>)

  fun redact(input: String): Result {
    var text = input
    val hits = mutableListOf<String>()

    // 顺序敏感：长串数字优先处理（身份证 18 位、银行卡 16-19 位）
    text = redactSub(text, hits, ID_CARD, "id_card") { _ -> "<身份证>" }
    /**
     * An 18-digit run matches both ID_CARD and BANK. Because ID_CARD runs first, that run has
     * already become <身份证> before BANK is tried, so it is never tagged bank_card.
     */
    text = redactSub(text, hits, BANK, "bank_card") { _ -> "<银行卡>" }
    text = redactSub(text, hits, PHONE, "phone") { _ -> "<手机号>" }
    text = redactSub(text, hits, EMAIL, "email") { _ -> "<邮箱>" }
    text = redactSub(text, hits, PLATE, "plate") { _ -> "<车牌>" }
    /**
     * Group 1 is the region prefix ending in 省/市/区/县. It is kept, and only group 2 is replaced.
     */
    text = redactSub(text, hits, ADDRESS, "address") { m ->
      // 住址只保留"省/市/区/县"前缀，详细地址（"XX 路 N 号"）换成占位
      m.groupValues[1] + "<详细地址>"
    }

    return Result(text, hits)
  }

  private inline fun redactSub(
    s: String,
    hits: MutableList<String>,
    regex: Regex,
    tag: String,
    noinline repl: (MatchResult) -> String
  ): String {
    // If nothing matches, the tag is not added. A category matched several times still adds its
    // tag only once.
    if (!regex.containsMatchIn(s)) return s
    hits += tag
    return regex.replace(s, repl)
  }

  // 手机号：1[3-9] 开头 + 9 位数字，前后不能紧挨其他数字
  private val PHONE = Regex("(?<!\\d)1[3-9]\\d{9}(?!\\d)")

  // 身份证：18 位数字 + 末位可能是 X
  private val ID_CARD = Regex("(?<!\\d)\\d{17}[\\dXx](?!\\d)")

  // 银行卡：16-19 位连续数字（保守——16 位以下不脱敏）
  private val BANK = Regex("(?<!\\d)\\d{16,19}(?!\\d)")

  // 邮箱
  private val EMAIL = Regex("[A-Za-z0-9._%+-]+@[A-Za-z0-9.-]+\\.[A-Za-z]{2,}")

  // 车牌：省份简称 + 1 字母 + 4-5 位字母/数字
  private val PLATE =
    Regex("[京津沪渝冀豫云辽黑湘皖鲁新苏浙赣鄂桂甘晋蒙陕吉闽贵粤青藏川宁琼]" +
      "[A-HJ-NP-Z][A-HJ-NP-Z0-9]{4,5}")

  // 地址：「中文 + 省/市/区/县」+「中文 + 路/街/巷/号/栋/单元/室」的弱匹配
  private val ADDRESS = Regex("""([一-龥]{2,10}(?:省|市|区|县))([一-龥]{2,10}(?:路|街|巷|号|栋|单元|室)[\d号栋单元室-]*)""")
}
