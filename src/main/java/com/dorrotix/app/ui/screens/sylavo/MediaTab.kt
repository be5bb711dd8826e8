/*
 * Three media kinds (photo, video and voice), each paired with its display label text.
 */
package com.dorrotix.app.ui.screens.sylavo

internal enum class MediaTab(val label: String) { PHOTO("照片"), VIDEO("视频"), VOICE("语音") }
