/*
 * Holds one path segment as a value, compared and hashed by verb, point contents and weight rather
 * than by array identity.
 */
package path.segment

import android.graphics.PointF
import java.util.Arrays

/** A segment of a path, made of its [type], its [points] and a [weight]. */
class PathSegment(val type: PathVerb, val points: Array<PointF>, val weight: Float) {

    override fun equals(other: Any?): Boolean {
        if (this === other) return true

        if (other == null || PathSegment::class.java != other::class.java) return false

        other as PathSegment

        if (type != other.type) return false
        // contentEquals compares the points pairwise with PointF.equals, so two separately built
        // arrays with equal coordinates match.
        if (!points.contentEquals(other.points)) return false
        if (weight != other.weight) return false

        return true
    }

    override fun hashCode(): Int {
        var result = type.hashCode()
        // contentHashCode mirrors contentEquals, which keeps hashCode consistent with equals.
        result = 31 * result + points.contentHashCode()
        result = 31 * result + weight.hashCode()
        return result
    }

    override fun toString(): String =
        "PathSegment(type=$type, points=${points.contentToString()}, weight=$weight)"
}
