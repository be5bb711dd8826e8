/*
 * Orders YearMeta values by year, earliest first, through compareValues.
 */
package com.dorrotix.app.ui.screens.sylavo

import com.dorrotix.app.sylavo.visual.YearMeta

internal class P01HubYearAscending : Comparator<YearMeta> {
    override fun compare(a: YearMeta, b: YearMeta) = compareValues(a.year, b.year)
}
