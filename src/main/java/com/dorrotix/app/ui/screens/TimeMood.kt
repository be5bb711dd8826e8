package com.dorrotix.app.ui.screens

// 一天中的时段：黎明、白天、黄昏、夜晚。
internal enum class TimeMood { DAWN, DAY, DUSK, NIGHT }
