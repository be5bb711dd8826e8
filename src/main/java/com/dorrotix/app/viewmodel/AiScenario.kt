/*
 * Describes one writing scenario: the id sent with requests, label, drawable resource, hint and
 * input placeholder.
 */
package com.dorrotix.app.viewmodel

data class AiScenario(val id: String, val label: String, val icon: Int, val hint: String, val placeholder: String)
