/*
 * Holds a process-wide volatile factory for the remote. create returns null until install is
 * called, and install(remote) makes every create return that same instance.
 */
package com.dorrotix.app.data.sync

object OutboxRemoteProvider {

    @Volatile
    private var factory: (() -> OutboxRemote)? = null

    fun install(factory: () -> OutboxRemote) {
        this.factory = factory
    }

    fun install(remote: OutboxRemote) {
        install { remote }
    }

    fun create(): OutboxRemote? = factory?.invoke()

    fun isInstalled(): Boolean = factory != null

    fun clear() {
        factory = null
    }
}
