/*
 * Formats a pair as its first value, a full-width colon, then its second.
 */
package com.dorrotix.app.ui.screens

private object TimelineHomeScreenDietMealsFormatter : (Pair<String, String>) -> CharSequence {
    override fun invoke(it: Pair<String, String>): CharSequence = "${it.first}：${it.second}"
}
