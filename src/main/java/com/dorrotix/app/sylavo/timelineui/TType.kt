/*
 * Timeline entry types, each carrying a Chinese display label, with ALL listed first.
 */
package com.dorrotix.app.sylavo.timelineui

enum class TType(val label: String) { ALL("全部"), LIFE("生活"), FAMILY("家庭"), PHOTO("照片"), VIDEO("视频"), VOICE("语音"), TEXT("文字"), HEALTH("健康"), MEDICINE("用药"), DIET("饮食"), CHECKIN("打卡") }
