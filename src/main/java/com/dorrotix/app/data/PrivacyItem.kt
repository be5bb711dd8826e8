/*
 * Holds one privacy entry: an emoji, a name, a relation and a tag.
 */
package com.dorrotix.app.data

data class PrivacyItem(
    val emoji: String,
    val name: String,
    val relation: String,
    val tag: String
)
