/*
 * Holds one family member's emoji, name and years text, with highlight and self flags that default
 * to false.
 */
package com.dorrotix.app.data

data class FamilyMember(
    val emoji: String,
    val name: String,
    val years: String,
    val isHighlight: Boolean = false,
    val isSelf: Boolean = false
)
