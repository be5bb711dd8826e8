/*
 * A singleton function object that maps a medicine entity to its id.
 */
package com.dorrotix.app.ui.screens

import com.dorrotix.app.data.local.entity.MedicineEntity

internal object MedicineIdKey : (MedicineEntity) -> Long {
  override fun invoke(p1: MedicineEntity): Long {
    return p1.id
  }
}
