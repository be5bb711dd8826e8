/*
 * Turns floats, weekdays and ISO date keys into short display text, and reads or writes Compose
 * state for the health screen's record dialog. The readers return the state's current value, so a
 * composable that calls them during composition recomposes when that state changes. The setters
 * store text exactly as given, with no parsing or checks.
 */
package com.dorrotix.app.ui.screens

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import com.dorrotix.app.data.local.entity.HealthEntity
import com.dorrotix.app.data.local.entity.MemberEntity
import java.time.LocalDate
import java.util.Locale

// Small formatting helpers for dates, weekday labels and numbers, plus state readers
// and state setters used by the health screen and its record dialog.

private fun fmt1(v: Float) = String.format(Locale.US, "%.1f", v)

// ============== Helpers ==============

private fun weekdayCap(d: LocalDate): String =
    when (d.dayOfWeek.value) { 1 -> "一"; 2->"二"; 3->"三"; 4->"四"; 5->"五"; 6->"六"; else->"日" }

// Falls back to the raw key when it is not an ISO date.
private fun monthDayText(dateKey: String): String = runCatching { val d = LocalDate.parse(dateKey); "${d.monthValue}月${d.dayOfMonth}日" }.getOrDefault(dateKey)

// ============== RecordDialog · 单个字段 ==============

fun healthOf(s: State<HealthEntity>) = s.value
/**
 * Private, so only code in this file can read the member state through it.
 */
private fun memberOf(s: State<MemberEntity>) = s.value
/**
 * Returns the list unchanged, in the order the state already holds.
 */
fun healthListOf(s: State<List<HealthEntity>>) = s.value

/**
 * Writing to a MutableState notifies every composable that read it, so the dialog field shows the
 * new text on the next recomposition.
 */
fun setRecordField1(m: MutableState<String>, v: String) { m.value = v }

fun setRecordField2(m: MutableState<String>, v: String) { m.value = v }

fun setRecordField3(m: MutableState<String>, v: String) { m.value = v }

fun setRecordField4(m: MutableState<String>, v: String) { m.value = v }

fun setRecordField5(m: MutableState<String>, v: String) { m.value = v }

fun setRecordField6(m: MutableState<String>, v: String) { m.value = v }

fun setRecordField7(m: MutableState<String>, v: String) { m.value = v }

/**
 * Like the other setters, it does no trimming or range check, so any conversion to numbers must
 * happen where the record is saved.
 */
fun setRecordField8(m: MutableState<String>, v: String) { m.value = v }
