/*
 * Content-type lambda for lazy list items that always returns null.
 */
package com.dorrotix.app.ui.screens

// 默认内容类型：始终为 null
private object ItemNull1 : Function1<Any?, Any?> {
    override fun invoke(item: Any?): Any? = null
}
