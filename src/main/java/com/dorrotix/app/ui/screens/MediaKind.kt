/*
 * Distinguishes no media from photo or voice media in the screens.
 */
package com.dorrotix.app.ui.screens

internal enum class MediaKind { NONE, PHOTO, VOICE }
