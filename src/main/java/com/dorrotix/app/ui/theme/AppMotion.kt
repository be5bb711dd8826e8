/*
 * Shared animation tokens: Int durations in milliseconds, two easing curves and three Float spring
 * specs. emphasizedEase's second control point has y = 1.56, above 1, so it overshoots before
 * settling. The dampingRatio 1 springs settle without bouncing, while springSheet's 0.85 allows a
 * slight bounce. Higher stiffness settles faster, so springPress is quicker than springStd.
 */
package com.dorrotix.app.ui.theme

import androidx.compose.animation.core.CubicBezierEasing
import androidx.compose.animation.core.SpringSpec
import androidx.compose.animation.core.spring

/**
 * 动效系统
 *
 * 时长分三档 + 两条贝塞尔曲线 + 一组常用弹簧参数。
 */
object AppMotion {
    // ─── 时长（毫秒） ─────────────────────────────────────
    const val short = 160
    /**
     * The durations rise in 80ms steps: 160, 240, 320.
     */
    const val medium = 240
    const val long = 320

    // ─── 贝塞尔 ───────────────────────────────────
    /** 标准缓动 · cubic-bezier(.4, 0, .2, 1) */
    val standardEase = CubicBezierEasing(0.4f, 0f, 0.2f, 1f)
    /** 主强调 · cubic-bezier(.34, 1.56, .64, 1)，弹出效果 */
    val emphasizedEase = CubicBezierEasing(0.34f, 1.56f, 0.64f, 1f)

    // ─── 弹簧 ──
    /** 默认弹簧 */
    val springStd: SpringSpec<Float> = spring<Float>(dampingRatio = 1f, stiffness = 322f)
    /** 按压弹簧 */
    val springPress: SpringSpec<Float> = spring<Float>(dampingRatio = 1f, stiffness = 1200f)
    /** Sheet 主弹簧 */
    val springSheet: SpringSpec<Float> = spring<Float>(dampingRatio = 0.85f, stiffness = 438f)
}
