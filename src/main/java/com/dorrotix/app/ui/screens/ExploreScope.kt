package com.dorrotix.app.ui.screens

/** 时间维度：今天 / 这一年 / 这一生 */
private enum class ExploreScope(val label: String) { TODAY("今天"), YEAR("这一年"), LIFE("这一生") }
