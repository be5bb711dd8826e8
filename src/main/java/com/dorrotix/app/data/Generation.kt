/*
 * Groups a list of family members under one generation label.
 */
package com.dorrotix.app.data

data class Generation(
    val label: String,
    val members: List<FamilyMember>
)
