/*
 * Type strings are compared against stored relation types after upper-casing.
 */
package com.dorrotix.app.sylavo.familyui

/** 家人模块的亲属关系常量 */
object RelType {
    const val PARENT = "PARENT"
    const val SPOUSE = "SPOUSE"
    const val SIBLING = "SIBLING"
    const val CHILD = "CHILD"
}
