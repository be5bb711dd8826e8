package com.dorrotix.app.ui.screens

// Labels for the five mood levels, from worst to best.
val moodLabels = listOf("很差", "一般", "还行", "不错", "很好")
