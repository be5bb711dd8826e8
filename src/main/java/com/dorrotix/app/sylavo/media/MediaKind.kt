package com.dorrotix.app.sylavo.media

/** Kho ảnh / video / voice. */
enum class MediaKind { PHOTO, VIDEO, VOICE }
