/*
 * Value type holding points, width, alpha, tint and node coordinates, compared field by field.
 */
package com.dorrotix.app.sylavo.visual

data class Filament(
    val points: List<P>,
    val width: Float,
    val alpha: Float,
    val tint: Int,
    val nodeX: Float,
    val nodeY: Float,
)
