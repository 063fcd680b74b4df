/*
 * Tracks a position in an IntArray; hasNext is true while index is below the size.
 */
package unsigned

internal class UIntArrayIterator(private val array: IntArray) : UIntIterator() {
    private var index = 0

    override fun hasNext(): Boolean = index < array.size
}
