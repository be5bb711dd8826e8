/*
 * Fixed set of timeline event categories, each carrying its Chinese display label.
 */
package com.dorrotix.app.sylavo.timeline

/**
 * 时间轴事件分类，label 为中文显示名。
 */
enum class TimelineCategory(val label: String) {
    HEALTH_OBSERVATION("健康"),
    MEDICINE("用药"),
    DIET("饮食"),
    DAILY_CHECK_IN("打卡"),
    FAMILY_EVENT("家庭"),
    VOICE_NOTE("语音"),
    PHOTO_MEMORY("照片"),
    LIFE_EVENT("生活"),
    OTHER("其他"),
}
