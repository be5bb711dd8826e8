/*
 * Maps an Any to a result according to mode: modes 0 and 1 turn every hyphen in a String into a
 * space, so "a-b" becomes "a b".
 */
package app.ui.screens

internal class DashNormalizer private constructor(private val mode: Int) : (Any) -> Any {
    override fun invoke(p1: Any): Any {
        return when (mode) {
            // Throws ClassCastException if p1 is not a String.
            0 -> (p1 as String).replace("-", " ")
            1 -> (p1 as String).replace("-", " ")
            else -> {
                // Accepts a Boolean and ignores it
                p1 as Boolean
                Unit
            }
        }
    }

    companion object {
        val dashToSpace = DashNormalizer(0)
        val dashToSpaceAlt = DashNormalizer(1)
        val booleanNoOp = DashNormalizer(2)
    }
}
