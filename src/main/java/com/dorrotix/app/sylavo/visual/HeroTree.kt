/*
 * Holds the tree scene's precomputed point lists and year anchors; hasData is true only when
 * filaments exist.
 */
package com.dorrotix.app.sylavo.visual

data class HeroTree(
    val baseY: Float,
    val topY: Float,
    val trunkLeft: List<P>,
    val trunkRight: List<P>,
    val strands: List<Strand>,
    val filaments: List<Filament>,
    val roots: List<Strand>,
    val sparks: List<Spark>,
    val years: List<YearAnchor>,
) { val hasData get() = filaments.isNotEmpty() }
