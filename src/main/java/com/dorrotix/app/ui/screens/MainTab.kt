/*
 * Lists the main screen's four tabs, each with its display label.
 */
package com.dorrotix.app.ui.screens

private enum class MainTab(val label: String) {
    TODAY("今天"),
    TIME("时光"),
    FAMILY("家庭"),
    ASSETS("资产"),
}
