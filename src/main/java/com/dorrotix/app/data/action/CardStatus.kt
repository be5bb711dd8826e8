/*
 * Card states; a CardSpec's status defaults to PROPOSED when not given.
 */
package com.dorrotix.app.data.action

enum class CardStatus { PROPOSED, DONE, CANCELLED }
