/*
 * Runs the stored suspend block on each call and returns its result.
 */
package app.datastore

class RunBlockLambda(
    private val block: suspend () -> Any?
) {
    suspend operator fun invoke(): Any? {
        return block()
    }
}
