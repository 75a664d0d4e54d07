/*
 * Groups unrelated helpers under one class: its instance methods implement the a, b and e members
 * of eq0, re.a and c0, comparing ImageItem pairs, reading a color from a z2.a reader and calling
 * a() on an e9.p. The companion holds color-space constants used by labToArgb, named objects built
 * with q and p0, shared empty arrays, binary searches over sorted primitive arrays, and
 * collection-to-array copies that trust the iterator rather than the reported size. Companion
 * values are created in declaration order when the companion is first used, and none is
 * reassigned. INSTANCE and DEFAULT are two separate instances.
 */
package color

import android.graphics.Color
import app.core.eq0
import app.core.ir0
import app.core.sg0
import app.core.sr
import app.core.tg0
import app.core.u80
import app.core.ue0
import app.core.uz0
import app.gallery.model.ImageItem
import kd.p0
import kd.w0
import pd.q
import y2.c0
import java.util.Collections
import kotlin.math.pow

class ColorConverter : eq0, re.a, c0 {

    /**
     * Both arguments are cast to ImageItem, so any other type throws ClassCastException, and the
     * result comes from equals, not identity.
     */
    override fun a(o: Any?, o1: Any?): Boolean {
        val imageItem = o as ImageItem
        val t1 = o1 as ImageItem
        return imageItem == t1
    }

    // Reads an RGB(A) color given as numbers, optionally wrapped in an array
    override fun b(reader: z2.a, scale: Float): Any {
        // When t() reports 1, the reads are bracketed by b() before and f() after. A fourth number
        // is read only when t() reports 7; otherwise alpha defaults to 1.0.
        val isArray = reader.t() == 1
        if (isArray) {
            reader.b()
        }
        var r = reader.o()
        var g = reader.o()
        var b = reader.o()
        var alpha = if (reader.t() == 7) {
            reader.o()
        } else {
            1.0
        }
        if (isArray) {
            reader.f()
        }
        // Values in 0..1 are scaled up to 0..255
        if (r <= 1.0 && g <= 1.0 && b <= 1.0) {
            r *= 255.0
            g *= 255.0
            b *= 255.0
            if (alpha <= 1.0) {
                alpha *= 255.0
            }
        }
        return Color.argb(alpha.toInt(), r.toInt(), g.toInt(), b.toInt())
    }

    /**
     * The cast throws ClassCastException for anything that is not an e9.p.
     */
    override fun e(value: Any?) {
        (value as e9.p).a()
    }

    companion object {
        @JvmField
        val XYZ_TO_LMS_M = arrayOf(
            floatArrayOf(0.401288f, 0.650173f, -0.051461f),
            floatArrayOf(-0.250268f, 1.204414f, 0.045854f),
            floatArrayOf(-0.002079f, 0.048952f, 0.953127f)
        )

        @JvmField
        val LMS_TO_XYZ_M = arrayOf(
            floatArrayOf(1.8620678f, -1.0112547f, 0.14918678f),
            floatArrayOf(0.38752654f, 0.62144744f, -0.00897398f),
            floatArrayOf(-0.0158415f, -0.03412294f, 1.0499644f)
        )

        /**
         * This is the reference white on the 0..100 scale, and labToArgb multiplies its relative
         * xr, yr and zr by these three components.
         */
        @JvmField
        val D65 = floatArrayOf(95.047f, 100.0f, 108.883f)

        @JvmField
        val RGB_TO_XYZ_M = arrayOf(
            floatArrayOf(0.41233894f, 0.35762063f, 0.18051042f),
            floatArrayOf(0.2126f, 0.7152f, 0.0722f),
            floatArrayOf(0.01932141f, 0.11916382f, 0.9503448f)
        )

        /**
         * collectionToArray hands this zero-length array to every empty input, and sharing it is
         * harmless because nothing can be written into it.
         */
        @JvmField
        val EMPTY_ARRAY: Array<Any?> = arrayOfNulls(0)

        @JvmField
        val INSTANCE = ColorConverter()

        @JvmField
        val PROVIDER_FACTORY_ONE = sg0(1)

        @JvmField
        val PROVIDER_FACTORY_FIVE = ue0(5)

        @JvmField
        val PROVIDER_FACTORY_TWO = tg0(2)

        @JvmField
        val COMPLETING_ALREADY = q("COMPLETING_ALREADY")

        @JvmField
        val COMPLETING_WAITING_CHILDREN = q("COMPLETING_WAITING_CHILDREN")

        @JvmField
        val COMPLETING_RETRY = q("COMPLETING_RETRY")

        @JvmField
        val TOO_LATE_TO_CANCEL = q("TOO_LATE_TO_CANCEL")

        @JvmField
        val SEALED = q("SEALED")

        @JvmField
        val EMPTY_NEW = p0(false)

        @JvmField
        val EMPTY_ACTIVE = p0(true)

        init {
            q("EMPTY")
        }

        @JvmField
        val OFFER_SUCCESS = q("OFFER_SUCCESS")

        @JvmField
        val OFFER_FAILED = q("OFFER_FAILED")

        @JvmField
        val POLL_FAILED = q("POLL_FAILED")

        @JvmField
        val ON_CLOSE_HANDLER_INVOKED = q("ON_CLOSE_HANDLER_INVOKED")

        @JvmField
        val EMPTY_INTS = IntArray(0)

        @JvmField
        val EMPTY_LONGS = LongArray(0)

        @JvmField
        val EMPTY_OBJECTS: Array<Any?> = arrayOfNulls(0)

        @JvmField
        val DEFAULT = ColorConverter()

        // Returns the index of value, or the inverted insertion point if absent
        @JvmStatic
        fun binarySearchInts(size: Int, value: Int, array: IntArray): Int {
            // Only the first size elements are searched, and they must be sorted ascending; with
            // duplicates any matching index may be returned. ushr 1 keeps the midpoint correct
            // even if lo + hi overflows. Example: 2, 5, 9 with value 6 ends at lo 2 and returns
            // -3, whose inv() gives back insertion point 2; size 0 returns -1.
            var hi = size - 1
            var lo = 0
            while (lo <= hi) {
                val mid = (lo + hi) ushr 1
                val midValue = array[mid]
                if (midValue < value) {
                    lo = mid + 1
                    continue
                }
                // This line is reached only when midValue is at least value, so passing the test
                // means the two are equal.
                if (midValue <= value) {
                    return mid
                }
                hi = mid - 1
            }
            return lo.inv()
        }

        // Returns the index of value, or the inverted insertion point if absent
        @JvmStatic
        fun binarySearchLongs(array: LongArray, size: Int, value: Long): Int {
            // This is the same search over longs, but the array comes first in this signature,
            // unlike binarySearchInts.
            var hi = size - 1
            var lo = 0
            while (lo <= hi) {
                val mid = (lo + hi) ushr 1
                val midValue = array[mid]
                if (midValue < value) {
                    lo = mid + 1
                    continue
                }
                if (midValue <= value) {
                    return mid
                }
                hi = mid - 1
            }
            return lo.inv()
        }

        @JvmStatic
        fun labToArgb(lightness: Float): Int {
            // Lightness below 1 returns opaque black and above 99 returns opaque white, without
            // any conversion.
            if (lightness < 1f) {
                return 0xFF000000.toInt()
            } else if (lightness > 99f) {
                return 0xFFFFFFFF.toInt()
            }
            // This inverts the CIE L* curve, where 24389/27 is kappa and 216/24389 is epsilon.
            // Example: L 50 gives fy 0.569 and cube 0.1842, which is above epsilon, so xr, yr and
            // zr all become 0.1842.
            val fy = (lightness + 16) / 116
            // yr switches on L above 8, which equals kappa times epsilon (216/27), while xr and zr
            // switch on the cube against epsilon.
            val yr = if (lightness > 8) {
                fy * fy * fy
            } else {
                lightness / (24389 / 27f)
            }
            val cube = fy * fy * fy
            val cubeExceedsEpsilon = cube > 216 / 24389f
            val xr =
                if (cubeExceedsEpsilon) {
                    cube
                } else {
                    (fy * 116f - 16f) / (24389 / 27f)
                }
            val zr =
                if (cubeExceedsEpsilon) {
                    cube
                } else {
                    (fy * 116f - 16f) / (24389 / 27f)
                }

            // Scaled by D65, the L 50 example becomes X 17.51, Y 18.42 and Z 20.06, which go to
            // d0.a.a, and its result is returned.
            return d0.a.a(
                xr * D65[0],
                yr * D65[1],
                zr * D65[2]
            )
        }

        @JvmStatic
        fun linearizeChannel(value: Int): Float {
            // This applies the sRGB decoding curve and returns linear light on a 0..100 scale.
            // Example: 255 gives 100, and 10 gives 0.0392, which is below 0.04045, so 0.0392 /
            // 12.92 * 100 = 0.30.
            val ratio = value / 255f
            return (if (ratio <= 0.04045f) {
                ratio / 12.92f
            } else {
                ((ratio + 0.055f) / 1.055f).pow(2.4f)
            }) * 100f
        }

        @JvmStatic
        fun collectionToArray(collection: Collection<*>): Array<Any?> {
            // size is only a starting guess, because the iterator decides the real count. The
            // array is trimmed when fewer elements arrive and grown when more do, and an empty
            // collection or an already exhausted iterator gets EMPTY_ARRAY.
            val size = collection.size
            if (size != 0) {
                val iterator = collection.iterator()
                if (iterator.hasNext()) {
                    var result = arrayOfNulls<Any?>(size)
                    var i = 0
                    while (true) {
                        val next = i + 1
                        result[i] = iterator.next()
                        if (next >= result.size) {
                            if (!iterator.hasNext()) {
                                return result
                            }
                            // Grow by half when the collection yields more than its size
                            var newSize = (next * 3 + 1) ushr 1
                            // If next * 3 + 1 overflows, newSize can land at or below next; the
                            // size is then capped at 2147483645, and once next has already reached
                            // that, OutOfMemoryError is thrown.
                            if (newSize <= next) {
                                if (next >= 2147483645) {
                                    throw OutOfMemoryError()
                                }
                                newSize = 2147483645
                            }
                            result = result.copyOf(newSize)
                        } else if (!iterator.hasNext()) {
                            return result.copyOf(next)
                        }
                        i = next
                    }
                }
            }
            return EMPTY_ARRAY
        }

        @Suppress("UNCHECKED_CAST")
        @JvmStatic
        fun collectionToTypedArray(collection: Collection<*>, array: Array<Any?>): Array<Any?> {
            // The caller's array is filled when it has room for size; otherwise a new array of the
            // same component type is made by reflection.
            val size = collection.size
            var i = 0
            if (size == 0) {
                // For an empty collection, the first slot of a non-empty array is nulled and the
                // caller's array is returned.
                if (array.isNotEmpty()) {
                    array[0] = null
                }
            } else {
                val iterator = collection.iterator()
                if (iterator.hasNext()) {
                    var result: Array<Any?> = if (size <= array.size) {
                        array
                    } else {
                        java.lang.reflect.Array.newInstance(array.javaClass.componentType, size) as Array<Any?>
                    }
                    while (true) {
                        val next = i + 1
                        result[i] = iterator.next()
                        if (next >= result.size) {
                            if (!iterator.hasNext()) {
                                return result
                            }
                            // Grow by half when the collection yields more than its size
                            var newSize = (next * 3 + 1) ushr 1
                            if (newSize <= next) {
                                if (next >= 2147483645) {
                                    throw OutOfMemoryError()
                                }
                                newSize = 2147483645
                            }
                            result = result.copyOf(newSize)
                        } else if (!iterator.hasNext()) {
                            // When the caller's array had spare room, the slot right after the
                            // last element is nulled to mark the end, while a fresh or grown array
                            // is trimmed instead. Example: an array of 5 with 3 elements gets slot
                            // 3 nulled and slot 4 left untouched.
                            if (result === array) {
                                array[next] = null
                                return array
                            }
                            return result.copyOf(next)
                        }
                        i = next
                    }
                }
                // A non-zero size whose iterator yields nothing is handled the same as an empty
                // collection.
                if (array.isNotEmpty()) {
                    array[0] = null
                }
            }
            return array
        }

        @JvmStatic
        fun unboxState(state: Any?): Any? {
            // Returns field a when state is a w0 and a is not null; any other state, including
            // null, comes back unchanged.
            val box = state as? w0
            val incomplete = box?.a
            return incomplete ?: state
        }

        @JvmStatic
        fun midGrayLuminance(): Float {
            // L* 50 gives (66 / 116) cubed = 0.1842, so about 18.42 on the 0..100 scale, computed
            // in Double and then narrowed to Float.
            return ((50f + 16.0) / 116.0).pow(3.0).toFloat() * 100f
        }

        @JvmStatic
        fun singletonIfEnabled(source: uz0, handler: u80): Set<*> {
            // The flag from sr.a.d() is cast to Boolean on every call, and when it is true each
            // call builds a new ir0 from source and handler; otherwise an empty immutable set is
            // returned.
            if (sr.a.d() as Boolean) {
                return Collections.singleton(ir0(source, handler))
            }
            return Collections.emptySet<Any>()
        }
    }
}
