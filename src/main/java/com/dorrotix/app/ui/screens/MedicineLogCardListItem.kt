/*
 * Renders one medicine log row, showing the entry at the given index inside a SectionCard.
 */
package com.dorrotix.app.ui.screens

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import com.dorrotix.app.data.local.entity.MedicineLogEntity

// 用于渲染列表中每一项服药记录的内容体
private class MedicineLogCardListItem(
    private val items: List<Any?>
) {
    @Composable
    operator fun invoke(scope: LazyItemScope, index: Int) {
        // Every element of items must be a MedicineLogEntity.
        val item = (items as List<MedicineLogEntity>)[index]
        SectionCard {
            MedicineLogContent(item)
        }
    }
}
