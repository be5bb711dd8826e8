package com.dorrotix.app.ui.components

import android.content.Context
import androidx.compose.ui.graphics.ImageBitmap

/** 将开屏 Logo 读入 Compose [ImageBitmap]。 */
internal fun loadSplashLogoBitmap(context: Context): ImageBitmap? = loadSplashLogo(context)
