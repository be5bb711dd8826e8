/*
 * The declared order MOOD, SOCIAL, DIET, HEALTH fixes each entry's ordinal, from 0 to 3.
 */
package com.dorrotix.app.ui.screens

/** 树洞的四个分页。 */
enum class TreeHoleSection {
    MOOD,

    SOCIAL,

    DIET,

    HEALTH
}
