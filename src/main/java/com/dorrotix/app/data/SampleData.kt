/*
 * Supplies a fixed list of emoji and label pairs for privacy toggles.
 */
package com.dorrotix.app.data

object SampleData {
    val privacyToggles: List<Pair<String, String>> = listOf(
        "❤️" to "心率",
        "🛏️" to "睡眠",
        "🚶" to "活动",
        "🩺" to "体检摘要",
        "📝" to "情绪日记"
    )
}
