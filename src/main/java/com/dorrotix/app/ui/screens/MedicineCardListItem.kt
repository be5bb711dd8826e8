/*
 * Renders one medicine row of a lazy list. It looks up the entity by index and wraps its card in
 * SectionCard. It also passes the card the coroutine scope, DAO and context it needs.
 */
package com.dorrotix.app.ui.screens

import android.content.Context
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import com.dorrotix.app.data.local.dao.MedicineDao
import com.dorrotix.app.data.local.entity.MedicineEntity
import kotlinx.coroutines.CoroutineScope

// 用于渲染列表中每一项药品的内容体
private class MedicineCardListItem(
    private val items: List<Any?>,
    private val scopeInlined: CoroutineScope,
    private val daoInlined: MedicineDao,
    private val ctxInlined: Context
) {
    @Composable
    operator fun invoke(scope: LazyItemScope, index: Int) {
        // items must contain only MedicineEntity values, because the whole list is cast before
        // indexing.
        val item = (items as List<MedicineEntity>)[index]
        val state = expiryState(item.expireYm)
        SectionCard {
            MedicineCardContent(state, item, scopeInlined, daoInlined, ctxInlined)
        }
    }
}
