/*
 * Lists the two family actions: adding an event or adding a member.
 */
package com.dorrotix.app.ui.screens

enum class FamilyAction { ADD_EVENT, ADD_MEMBER }
