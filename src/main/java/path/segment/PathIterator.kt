/*
 * Walks an android.graphics.Path segment by segment through a native-backed delegate that is
 * chosen by SDK level. Each next() call has the delegate write the current verb's coordinates into
 * its shared eight-float buffer. The call then copies those floats into a new PathSegment, so
 * earlier results stay intact when later calls overwrite the buffer.
 */
package path.segment

import android.graphics.Path
import android.graphics.PointF
import android.os.Build
import androidx.graphics.path.PathIteratorPreApi34Impl

/** An iterator over the [PathSegment]s that make up a [path]. */
internal class PathIterator(path: Path, conicEvaluation: Int, tolerance: Float) :
    Iterator<PathSegment> {
    @JvmField
    val delegate: PathIteratorBase =
        when {
            // Android 14 (API 34) and later use PathIteratorApi34. Older releases fall back to
            // PathIteratorPreApi34Impl.
            Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE ->
                PathIteratorApi34(path, conicEvaluation, tolerance)
            else -> PathIteratorPreApi34Impl(path, conicEvaluation, tolerance)
        }

    override fun hasNext(): Boolean = delegate.hasMore()

    override fun next(): PathSegment {
        val data = delegate.points
        val verb = delegate.nextVerb(data)
        return when (verb) {
            PathVerb.Done -> PathSegmentConstants.done
            // Done and Close carry no points, so they return shared constant segments instead of
            // new ones.
            PathVerb.Close -> PathSegmentConstants.close
            else -> {
                // A conic's weight sits in slot 6 of the buffer. Every other verb gets a weight of
                // 0.
                val weight = if (verb == PathVerb.Conic) data[6] else 0f
                // The number of points taken from the buffer depends on the verb's position in PathVerb.
                val points =
                    when (verb.ordinal) {
                        0 -> arrayOf(PointF(data[0], data[1]))
                        1 ->
                            arrayOf(PointF(data[0], data[1]), PointF(data[2], data[3]))
                        // For example, ordinal 2 or 3 reads data[0] through data[5] as three
                        // points, while ordinal 4 reads all eight floats as four points.
                        2,
                        3 ->
                            arrayOf(
                                PointF(data[0], data[1]),
                                PointF(data[2], data[3]),
                                PointF(data[4], data[5])
                            )
                        4 ->
                            arrayOf(
                                PointF(data[0], data[1]),
                                PointF(data[2], data[3]),
                                PointF(data[4], data[5]),
                                PointF(data[6], data[7])
                            )
                        else -> emptyArray()
                    }
                PathSegment(verb, points, weight)
            }
        }
    }
}
