/*
 * Maps a relation title to a generation offset relative to the user by exact lookup in fixed sets,
 * and label turns an offset back into display text. of checks the sets in a fixed order and
 * returns 0 for a self entry, a blank title, or an unknown title. label names -3 through 1
 * and 3 explicitly and gives the grandchild-generation text to every other value.
 */
package com.dorrotix.app.data.care

/**
 * 亲属辈分偏移:把"称呼"映射成相对用户本人的代际偏移。
 * 上辈为负(父母 -1、祖父母 -2…),下辈为正(子女 +1、孙辈 +2…),同辈 0。
 */
object KinshipGen {

    private val ANCESTORS_3 = setOf("太爷爷", "太奶奶", "曾祖父", "曾祖母", "曾爷爷", "曾奶奶", "外太爷爷", "外太奶奶", "老爷爷", "老奶奶")
    private val ANCESTORS_2 = setOf("爷爷", "奶奶", "外公", "外婆", "姥爷", "姥姥", "外祖父", "外祖母")
    private val ANCESTORS_1 = setOf(
        "爸爸", "妈妈", "父亲", "母亲", "岳父", "岳母", "公公", "婆婆",
        "伯父", "伯伯", "叔叔", "姑姑", "姑妈", "舅舅", "姨妈", "阿姨", "姨母",
        "姑父", "姨父", "舅妈", "婶婶", "继父", "继母"
    )
    private val SAME = setOf(
        "配偶", "丈夫", "妻子", "老婆", "老公", "老伴",
        "哥哥", "弟弟", "姐姐", "妹妹", "兄弟", "姐妹",
        "堂兄", "堂弟", "堂姐", "堂妹", "表兄", "表弟", "表姐", "表妹",
        "嫂子", "弟媳", "姐夫", "妹夫"
    )
    private val DESCENDANTS_1 = setOf("儿子", "女儿", "儿媳", "女婿", "侄子", "侄女", "外甥", "外甥女")
    private val DESCENDANTS_2 = setOf("孙子", "孙女", "外孙", "外孙女")
    private val DESCENDANTS_3 = setOf("曾孙", "曾孙女")

    /** 称呼 → 代际偏移。无法识别时返回 0(同辈)。isSelf=true 直接 0。 */
    fun of(relation: String, isSelf: Boolean = false): Int {
        if (isSelf) return 0
        // Only surrounding whitespace is removed, and matching is exact, so a title with any extra
        // characters falls through to 0.
        val r = relation.trim()
        if (r.isEmpty()) return 0
        return when {
            ANCESTORS_3.contains(r) -> -3
            ANCESTORS_2.contains(r) -> -2
            ANCESTORS_1.contains(r) -> -1
            DESCENDANTS_1.contains(r) -> 1
            DESCENDANTS_2.contains(r) -> 2
            DESCENDANTS_3.contains(r) -> 3
            SAME.contains(r) -> 0
            else -> 0
        }
    }

    /**
     * Offsets produced by of stay within -3..3, so for those inputs the else branch only ever
     * receives 2.
     */
    fun label(offset: Int): String = when (offset) {
        -3 -> "上三代 · 曾祖"
        -2 -> "上两代 · 祖辈"
        -1 -> "上一代 · 父母"
        0 -> "我这一代"
        1 -> "下一代 · 子女"
        3 -> "下三代 · 曾孙"
        else -> "下两代 · 孙辈"
    }
}
