/*
 * Comparator that orders log entries newest first by swapping the arguments to compareValues.
 */
package com.dorrotix.app.ui.screens

import com.dorrotix.app.data.local.entity.MedicineLogEntity
import java.util.Comparator

// 按 takenAt 时间倒序排序
private class MedicineLogTakenAtDesc<T> : Comparator<T> {
    /**
     * Example: takenAt 9 sorts before takenAt 5.
     */
    override fun compare(a: T, b: T): Int = kotlin.comparisons.compareValues(
        (b as MedicineLogEntity).takenAt,
        (a as MedicineLogEntity).takenAt
    )
}
