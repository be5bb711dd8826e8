/*
 * Sends each streamed chunk through updateLast using the AppendDeltaEntry transform.
 */
package com.dorrotix.app.viewmodel

private fun ChatViewModel.appendDelta(text: String) = updateLast(AppendDeltaEntry(text))
