package com.dorrotix.app.sylavo.visual

/** 某一年在树上的锚点：年份、条数、坐标，以及是否在左侧。 */
data class YearAnchor(val year: Int, val count: Int, val x: Float, val y: Float, val leftSide: Boolean)
