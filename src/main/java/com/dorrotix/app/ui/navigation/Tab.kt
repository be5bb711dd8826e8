/*
 * Defines the three root tabs, each carrying the label text shown for it.
 */
package com.dorrotix.app.ui.navigation

/**
 * 根导航 Tab。
 *
 * 底部 Tab 只有 HOME / TREEHOLE / FAMILY 三个一级入口。
 */
enum class Tab(val label: String) {
  HOME("小顺"),
  TREEHOLE("树洞"),
  FAMILY("家族"),
}
