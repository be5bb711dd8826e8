/*
 * A point of the tree geometry (canvas pixels): path samples, branch tips, trunk outlines.
 */
package com.dorrotix.app.sylavo.visual

data class P(val x: Float, val y: Float)
