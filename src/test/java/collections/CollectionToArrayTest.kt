/*
 * Checks both toArray forms of a Kotlin collection against the java.util.Collection contract. A
 * helper collection reports one size but iterates a different number of elements, so every result
 * must follow the iteration rather than the size.
 */
package collections

import org.junit.Assert.*
import org.junit.Test

class CollectionToArrayTest {
    /** Reports [reported] as its size but iterates over [real]. */
    private class Odd(val reported: Int, val real: List<Any?>) : AbstractCollection<Any?>() {
        override val size get() = reported
        override fun iterator() = real.iterator()
    }

    @Test
    fun bothForms() {
        val c: Collection<Any?> = listOf("a", "b", "c")
        assertEquals(listOf("a", "b", "c"), c.toArray().toList())

        val big = arrayOf<Any?>("x", "x", "x", "x", "x")
        assertSame(big, c.toArray(big))
        // Three elements go into five slots, so index 3 becomes the null marker after the copied
        // elements and index 4 keeps its "x".
        assertEquals(listOf("a", "b", "c", null, "x"), big.toList())
        @Suppress("UNCHECKED_CAST")
        val small = arrayOfNulls<String>(1) as Array<Any?>
        val grown = c.toArray(small)
        // An array that is too small is replaced by a new one with the same component type, String
        // here rather than Object.
        assertNotSame(small, grown); assertEquals(String::class.java, grown.javaClass.componentType)
        assertEquals(listOf("a", "b", "c"), grown.toList())

        assertSame(EMPTY, emptyList<Any?>().toArray())
        assertSame(EMPTY, Odd(2, emptyList()).toArray())
        val one = arrayOf<Any?>("x", "y")
        assertSame(one, emptyList<Any?>().toArray(one)); assertEquals(listOf(null, "y"), one.toList())

        // Size is only a hint here: reporting two but iterating four gives four elements, and
        // reporting three but iterating one gives one.
        assertEquals(listOf(1, 2, 3, 4), Odd(2, listOf(1, 2, 3, 4)).toArray().toList())
        assertEquals(listOf(1), Odd(3, listOf(1)).toArray().toList())
        assertEquals(listOf(1, 2, 3), Odd(1, listOf(1, 2, 3)).toArray(arrayOfNulls(1)).toList())
        assertEquals(listOf(1), Odd(3, listOf(1)).toArray(arrayOfNulls(2)).toList())
    }
}
