/*
 * Names the four states a mascot figure can be shown in.
 */
package com.dorrotix.app.ui.screens

private enum class MascotState { IDLE, LISTENING, THINKING, SPEAKING }
