/*
 * Supplies a callback that accepts a care item, ignores it and does nothing.
 */
package com.dorrotix.app.ui.screens.sylavo

import com.dorrotix.app.data.care.CareItem

internal fun P01HubCareItemCallback(): (CareItem) -> Unit = {}
