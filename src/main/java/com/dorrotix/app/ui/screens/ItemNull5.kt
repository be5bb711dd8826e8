/*
 * Content-type lambda that yields null for every item it receives.
 */
package com.dorrotix.app.ui.screens

// 默认内容类型：始终为 null
private object ItemNull5 : Function1<Any?, Any?> {
    override fun invoke(item: Any?): Any? = null
}
