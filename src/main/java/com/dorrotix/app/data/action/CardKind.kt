/*
 * Fixed set of card categories that a CardSpec's kind field selects from.
 */
package com.dorrotix.app.data.action

/** 卡片种类。 */
enum class CardKind {
    MEMORY, HEALTH, TREND, REMINDER, TIMELINE, INVITE, PROFILE, QA
}
