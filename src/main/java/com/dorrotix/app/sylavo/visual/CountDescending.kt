/*
 * Orders count entries by value, largest first, by swapping the arguments to compareValuesBy; a
 * null entry throws.
 */
package com.dorrotix.app.sylavo.visual

internal class CountDescending<T> : Comparator<Map.Entry<String, Int>> {
    override fun compare(a: Map.Entry<String, Int>?, b: Map.Entry<String, Int>?): Int =
        compareValuesBy(b, a) { it!!.value }
}
