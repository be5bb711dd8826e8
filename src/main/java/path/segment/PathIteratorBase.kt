/*
 * Base for the path iterators, holding the path, the conic settings and a reusable coordinate
 * buffer. The native path library loads once, with the class.
 */
package path.segment

import android.graphics.Path

internal abstract class PathIteratorBase(
    @JvmField val path: Path,
    @JvmField val conicEvaluation: Int,
    @JvmField val tolerance: Float
) {

    /**
     * Eight floats hold four x,y points, the most any verb produces.
     */
    @JvmField
    val points = FloatArray(8)

    companion object {
        init {
            System.loadLibrary("androidx.graphics.path")
        }
    }

    abstract fun hasMore(): Boolean

    abstract fun nextVerb(points: FloatArray, pointOffset: Int = 0): PathVerb

    abstract fun conicPointCount(forceClose: Boolean): Int
}
