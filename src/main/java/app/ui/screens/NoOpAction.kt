/*
 * Zero-argument actions whose invoke does nothing for any index; the four companion instances fit
 * any () -> Unit callback.
 */
package app.ui.screens

internal class NoOpAction private constructor(private val index: Int) : () -> Unit {
    override fun invoke() {
        when (index) {
            0 -> {}
            1 -> {}
            2 -> {}
            else -> {}
        }
    }

    companion object {
        val noOpFirst = NoOpAction(0)
        val noOpSecond = NoOpAction(1)
        val noOpThird = NoOpAction(2)
        val noOpFourth = NoOpAction(3)
    }
}
