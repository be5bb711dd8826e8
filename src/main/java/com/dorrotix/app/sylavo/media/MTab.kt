/*
 * Three media tabs, each holding the label shown for it.
 */
package com.dorrotix.app.sylavo.media

enum class MTab(val label: String) {
    PHOTO("照片"),
    VIDEO("视频"),
    VOICE("语音"),
}
