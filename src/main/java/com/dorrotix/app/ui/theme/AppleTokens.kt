package com.dorrotix.app.ui.theme

import androidx.compose.runtime.Composable
import androidx.compose.runtime.ProvidableCompositionLocal
import androidx.compose.runtime.staticCompositionLocalOf

/**
 * The active [HomeSkin]. Defaults to [HomeSkins.light] so previews and any
 * unprovided subtree render the light look.
 */
val LocalHomeSkin: ProvidableCompositionLocal<HomeSkin> = staticCompositionLocalOf { HomeSkins.light }

/** Convenience accessor: `val skin = homeSkin()`. */
@Composable
fun homeSkin(): HomeSkin = LocalHomeSkin.current
