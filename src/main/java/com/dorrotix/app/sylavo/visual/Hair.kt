/*
 * Value type holding two coordinate pairs and an alpha, compared by all five fields.
 */
package com.dorrotix.app.sylavo.visual

data class Hair(val x1: Float, val y1: Float, val x2: Float, val y2: Float, val alpha: Float)
