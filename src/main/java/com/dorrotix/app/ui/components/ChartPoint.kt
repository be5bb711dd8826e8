/*
 * One labeled chart value, where value may be null while label is still set.
 */
package com.dorrotix.app.ui.components

data class ChartPoint(val label: String, val value: Float?)
