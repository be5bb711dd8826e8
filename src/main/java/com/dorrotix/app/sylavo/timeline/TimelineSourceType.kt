/*
 * Enumerates where a timeline event came from, each with a display label; LEGACY_ entries share
 * one label prefix.
 */
package com.dorrotix.app.sylavo.timeline

enum class TimelineSourceType(val label: String) {
    LEGACY_HEALTH_RECORD("本机历史 · 生理指标"),
    LEGACY_MEDICINE_LOG("本机历史 · 服药打卡"),
    LEGACY_FAMILY_EVENT("本机历史 · 家族事件"),
    LEGACY_DIET_RECORD("本机历史 · 饮食"),
    LEGACY_CHECK_IN("本机历史 · 每日打卡"),
    USER_TEXT("本人输入"),
    USER_VOICE("本人语音"),
    USER_PHOTO("本人照片"),
    AI_DRAFT("AI 整理"),
    IMPORTED("外部导入"),
    USER_METRIC("本人指标"),
}
