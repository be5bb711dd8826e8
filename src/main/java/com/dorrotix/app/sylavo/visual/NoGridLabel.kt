/*
 * A stateless singleton, so one instance serves every place that needs a label function.
 */
package com.dorrotix.app.sylavo.visual

// 网格不显示标签：任何 id 均返回 null。
internal object NoGridLabel : (Long) -> String? {
    override fun invoke(@Suppress("UNUSED_PARAMETER") id: Long): String? = null
}
