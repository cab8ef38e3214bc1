/*
 * Copies a collection's elements into an array, treating size only as a first guess and growing or
 * trimming the array when the iterator yields more or fewer elements. The first variant always
 * builds a fresh Any? array. The second fills the caller's array when it is large enough,
 * otherwise a new array of the same component type.
 */
package collections

import java.util.Arrays

val EMPTY: Array<Any?> = arrayOfNulls(0)

fun Collection<*>.toArray(): Array<Any?> {
    val size = size
    if (size == 0) return EMPTY
    val it = iterator()
    if (!it.hasNext()) return EMPTY
    var result = arrayOfNulls<Any?>(size)
    var i = 0
    while (true) {
        result[i++] = it.next()
        if (i >= result.size) {
            if (!it.hasNext()) return result
            // Grows by about half: i = 10 gives (31 ushr 1) = 15; if i*3 overflows, newSize ends
            // up <= i and is clamped to Int.MAX_VALUE - 2.
            var newSize = ((i * 3) + 1) ushr 1
            if (newSize <= i) {
                if (i >= Int.MAX_VALUE - 2) throw OutOfMemoryError()
                newSize = Int.MAX_VALUE - 2
            }
            result = Arrays.copyOf(result, newSize)
        } else if (!it.hasNext()) {
            return Arrays.copyOf(result, i)
        }
    }
}

fun Collection<*>.toArray(array: Array<Any?>): Array<Any?> {
    val size = size
    if (size == 0) {
        // An empty collection returns the caller's array with its first slot nulled.
        if (array.isNotEmpty()) array[0] = null
        return array
    }
    val it = iterator()
    if (!it.hasNext()) {
        if (array.isNotEmpty()) array[0] = null
        return array
    }

    // Reflection keeps the caller's component type when a larger array is needed.
    var result: Array<Any?> = if (size <= array.size) array else java.lang.reflect.Array.newInstance(array.javaClass.componentType, size) as Array<Any?>
    var i = 0
    while (true) {
        result[i++] = it.next()
        if (i >= result.size) {
            if (!it.hasNext()) return result
            var newSize = ((i * 3) + 1) ushr 1
            if (newSize <= i) {
                if (i >= Int.MAX_VALUE - 2) throw OutOfMemoryError()
                newSize = Int.MAX_VALUE - 2
            }
            result = Arrays.copyOf(result, newSize)
        } else if (!it.hasNext()) {
            if (result === array) {
                // Nulls the slot after the last element so the end of the data can be found in the
                // reused array.
                array[i] = null
                return array
            }
            return Arrays.copyOf(result, i)
        }
    }
}
