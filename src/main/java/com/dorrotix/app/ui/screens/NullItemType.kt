/*
 * Returns null for every item, giving all items one shared content type.
 */
package com.dorrotix.app.ui.screens

import kotlin.jvm.functions.Function1
import kotlin.jvm.internal.Lambda

object NullItemType : Lambda<Unit?>(1), Function1<Any?, Unit?> {
    override fun invoke(it: Any?): Unit? = null
}
