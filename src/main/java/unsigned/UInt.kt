/*
 * Wraps an Int and compares and prints it unsigned; -1 orders above 1 and prints 4294967295.
 */
package unsigned

/**
 * An unsigned 32-bit integer.
 */
@JvmInline
value class UInt constructor(private val data: Int) : Comparable<UInt> {
    override fun compareTo(other: UInt): Int = data.toUInt().compareTo(other.data.toUInt())

    override fun toString(): String = data.toUInt().toString()

}
