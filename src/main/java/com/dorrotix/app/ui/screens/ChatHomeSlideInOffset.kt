/*
 * Turns a full width into a slide-in start offset, e.g. dir 1, width 600 gives 100.
 */
package com.dorrotix.app.ui.screens

internal class ChatHomeSlideInOffset(
    private val dir: Int,
) : (Int) -> Int {
        override fun invoke(it: Int): Int = dir * it / 6
    }
