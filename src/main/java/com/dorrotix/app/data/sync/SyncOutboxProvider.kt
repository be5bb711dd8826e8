/*
 * Holds one process-wide SyncOutbox, which install replaces and clear resets; @Volatile makes each
 * write visible to get on other threads.
 */
package com.dorrotix.app.data.sync

/**
 * 同步发件箱全局单例入口。未安装时 [get] 返回 null。
 */
object SyncOutboxProvider {
    @Volatile private var instance: SyncOutbox? = null
    fun install(outbox: SyncOutbox) {
        instance = outbox
    }
    fun get(): SyncOutbox? = instance
    fun isInstalled(): Boolean = instance != null
    /** 清空已安装实例。 */
    fun clear() {
        instance = null
    }
}
