/*
 * Builds parcelable objects and their typed arrays for one of ten types chosen by the integer kind
 * given at construction. Kinds 0 to 8 map to fixed classes, and any other value falls back to
 * ParcelImpl. Parcel reads are positional, so each branch of createFromParcel must read fields in
 * exactly the order and formats the matching writer used.
 */
package app.parcel

import P.i_2
import android.content.Intent
import android.content.IntentSender
import android.os.Parcel
import android.os.Parcelable
import androidx.versionedparcelable.ParcelImpl
import b0.G_2
import b0.L_2
import b0.P_2
import b0.b_2
import b0.c_2
import e.a_2
import e.g_2
import m.K_2

// One creator shared by several parcelable types; [kind] selects which one is built.
class ParcelCreator(val kind: Int) : Parcelable.Creator<Any> {
    /**
     * The kind-to-class mapping here must match createFromParcel. The cast widens the typed array
     * to fit the shared Creator<Any> signature.
     */
    override fun newArray(size: Int): Array<Any?> = when (kind) {
        0 -> arrayOfNulls<i_2>(size)
        1 -> arrayOfNulls<b_2>(size)
        2 -> arrayOfNulls<c_2>(size)
        3 -> arrayOfNulls<G_2>(size)
        4 -> arrayOfNulls<L_2>(size)
        5 -> arrayOfNulls<P_2>(size)
        6 -> arrayOfNulls<a_2>(size)
        7 -> arrayOfNulls<g_2>(size)
        8 -> arrayOfNulls<K_2>(size)
        else -> arrayOfNulls<ParcelImpl>(size)
    } as Array<Any?>

    override fun createFromParcel(parcel: Parcel): Any = when (kind) {
        // The i_2 constructor consumes its own fields first, and one more int is then read into e.
        0 -> i_2(parcel).apply { e = parcel.readInt() }
        1 -> b_2(parcel)
        2 -> c_2(parcel)
        // Reads a string, then an int.
        3 -> G_2().apply { e = parcel.readString(); f = parcel.readInt() }
        // The read order is two string lists, a typed array of b_2, an int, a string, a string
        // list, then typed lists of c_2 and G_2. Nested creators read their own elements.
        4 -> L_2().apply {
            e = parcel.createStringArrayList()
            f = parcel.createStringArrayList()
            g = parcel.createTypedArray(b_2.CREATOR)
            h = parcel.readInt()
            i = parcel.readString()
            j = parcel.createStringArrayList()
            k = parcel.createTypedArrayList(c_2.CREATOR)
            l = parcel.createTypedArrayList(G_2.CREATOR)
        }
        5 -> P_2(parcel)
        6 -> {
            // The result code comes before the intent's presence marker.
            val resultCode = parcel.readInt()
            // A zero marker means no intent was written.
            val intent = parcel.readInt().let { hasIntent ->
                if (hasIntent == 0) {
                    null
                } else {
                    Intent.CREATOR.createFromParcel(parcel)
                }
            }
            a_2(intent, resultCode)
        }
        // The IntentSender must be present, and the !! throws if it is null. The Intent may be
        // null, and two trailing ints follow.
        7 -> g_2(
            parcel.readParcelable<IntentSender>(IntentSender::class.java.classLoader)!!,
            parcel.readParcelable<Intent>(Intent::class.java.classLoader),
            parcel.readInt(),
            parcel.readInt()
        )
        8 -> {
            val cacheParams = K_2(parcel)
            // A single byte encodes the boolean, so any nonzero byte reads as true.
            cacheParams.e = parcel.readByte() != 0.toByte()
            cacheParams
        }
        else -> ParcelImpl(parcel)
    }
}
