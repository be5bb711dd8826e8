/*
 * Mirrors the slide-in offset with the opposite sign, e.g. dir 1, width 600 gives -100.
 */
package com.dorrotix.app.ui.screens

internal class ChatHomeSlideOutOffset(
    private val dir: Int,
) : (Int) -> Int {
        override fun invoke(it: Int): Int = -dir * it / 6
    }
