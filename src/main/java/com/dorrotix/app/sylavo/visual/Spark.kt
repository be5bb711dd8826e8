/*
 * An immutable holder of four floats, whose data-class equality, hashing and copy cover all of
 * them.
 */
package com.dorrotix.app.sylavo.visual

data class Spark(val x: Float, val y: Float, val r: Float, val alpha: Float)
