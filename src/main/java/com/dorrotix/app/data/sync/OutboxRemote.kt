/*
 * Declares the single suspending call that sends one outbox job.
 */
package com.dorrotix.app.data.sync

/**
 * Remote seam that pushes a single outbox job to the server.
 */
interface OutboxRemote {
    suspend fun push(job: OutboxJob)
}
