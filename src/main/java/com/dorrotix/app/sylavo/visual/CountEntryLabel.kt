/*
 * Formats a count entry as key, value, then 次: key "a" with 3 gives "a 3 次".
 */
package com.dorrotix.app.sylavo.visual

internal object CountEntryLabel : (Map.Entry<String, Int>) -> CharSequence {
    override fun invoke(e: Map.Entry<String, Int>): CharSequence = "${e.key} ${e.value} 次"
}
