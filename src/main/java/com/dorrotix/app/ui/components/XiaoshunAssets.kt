/*
 * The portrait frames that XiaoshunAvatar draws: one PNG per XiaoshunState under assets/xiaoshun/,
 * plus the closed-eye frame exp_r1c4.png. fileFor names a state's frame, load decodes a frame (null
 * when it is missing or unreadable, so the avatar shows only its glow), and supportsBlink says
 * which states may swap in the closed-eye frame (the calm, front-facing ones).
 */
package com.dorrotix.app.ui.components

import android.content.Context
import android.graphics.BitmapFactory
import androidx.compose.ui.graphics.ImageBitmap
import androidx.compose.ui.graphics.asImageBitmap

object XiaoshunAssets {
    private const val DIR = "xiaoshun"

    /** 每个状态一张立绘（表情表第 r 行第 c 列）；exp_r1c4 是闭眼帧。 */
    fun fileFor(state: XiaoshunState): String = when (state) {
        XiaoshunState.IDLE -> "exp_r1c1.png"
        XiaoshunState.THINKING -> "exp_r1c2.png"
        XiaoshunState.HAPPY -> "exp_r1c3.png"
        XiaoshunState.EXPECT -> "exp_r2c1.png"
        XiaoshunState.GENTLE -> "exp_r2c2.png"
        XiaoshunState.WAVE -> "exp_r2c3.png"
    }

    /** 闭眼帧只配正脸平静的立绘。 */
    fun supportsBlink(state: XiaoshunState): Boolean =
        state == XiaoshunState.IDLE || state == XiaoshunState.GENTLE || state == XiaoshunState.EXPECT

    /** 在调用方线程解码；缺图或解不开时返回 null。 */
    fun load(context: Context, file: String): ImageBitmap? = runCatching {
        context.assets.open("$DIR/$file").use { BitmapFactory.decodeStream(it) }?.asImageBitmap()
    }.getOrNull()
}
