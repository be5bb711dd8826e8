/*
 * One labelled line of a card, such as 成员 / 妈妈; the card shows label and value side by side.
 */
package com.dorrotix.app.data.action

data class CardField(val label: String, val value: String)
