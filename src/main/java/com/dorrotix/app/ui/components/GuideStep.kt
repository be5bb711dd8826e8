package com.dorrotix.app.ui.components

/** 引导步骤。 */
internal data class GuideStep(
    val title: String,
    val desc: String,
    /** 徽标文字。 */
    val badge: String,
)
