/*
 * Creates a ChatViewModel from the extras' Application, throwing if APPLICATION_KEY is absent.
 */
package com.dorrotix.app.viewmodel

import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewmodel.CreationExtras

private val ChatViewModelFactoryInitializer: CreationExtras.() -> ChatViewModel = {
    ChatViewModel(
        this[ViewModelProvider.AndroidViewModelFactory.APPLICATION_KEY]!!
    )
}
