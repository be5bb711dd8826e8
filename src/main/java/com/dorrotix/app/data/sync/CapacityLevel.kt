package com.dorrotix.app.data.sync

/**
 * 容量门级别。
 *
 * 按上传队列水位判定：[OK] 静默，[SOFT_WARN] 提示，[HARD_LIMIT] 已达硬上限。
 */
enum class CapacityLevel { OK, SOFT_WARN, HARD_LIMIT }
