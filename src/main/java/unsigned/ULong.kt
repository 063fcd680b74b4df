/*
 * Wraps a Long and compares and prints it unsigned; -1 prints 18446744073709551615.
 */
package unsigned

/**
 * An unsigned 64-bit integer.
 */
@JvmInline
value class ULong constructor(private val data: Long) : Comparable<ULong> {
    override fun compareTo(other: ULong): Int = data.toULong().compareTo(other.data.toULong())

    override fun toString(): String = data.toULong().toString()

}
