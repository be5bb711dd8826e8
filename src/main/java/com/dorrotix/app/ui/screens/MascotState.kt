/*
 * Names the four states a mascot figure can be shown in, each with the label its button shows.
 */
package com.dorrotix.app.ui.screens

enum class MascotState(val label: String) { IDLE("待机"), LISTENING("倾听"), THINKING("思考"), SPEAKING("说话") }
