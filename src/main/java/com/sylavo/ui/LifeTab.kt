/*
 * Defines five fixed constants, each holding a label, subtitle and symbol string, with declaration
 * order setting each ordinal.
 */
package com.sylavo.ui

enum class LifeTab(
    val label: String,
    val subtitle: String,
    val symbol: String
) {
    Home("首页", "今天", "⌂"),
    Timeline("时间轴", "一生", "◷"),
    Record("记录", "此刻", "+"),
    Family("家谱", "家族", "♧"),
    Mine("我的", "自己", "♙")
}
