/*
 * Holds one check-in option: a numeric id, an emoji and a label.
 */
package com.dorrotix.app.data

data class CheckInItem(
    val id: Int,
    val emoji: String,
    val label: String
)
