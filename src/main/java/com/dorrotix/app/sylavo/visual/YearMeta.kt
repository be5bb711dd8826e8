/*
 * Pairs a year with a count, as a value type with structural equality.
 */
package com.dorrotix.app.sylavo.visual

data class YearMeta(val year: Int, val count: Int)
