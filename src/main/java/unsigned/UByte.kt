/*
 * Wraps a Byte and compares and prints it unsigned; -1 is treated as 255.
 */
package unsigned

/**
 * An unsigned 8-bit integer.
 */
@JvmInline
value class UByte constructor(private val data: Byte) : Comparable<UByte> {
    /**
     * Masking with 0xFF maps negative bytes to 128..255, so byte -128 orders above 127.
     */
    override fun compareTo(other: UByte): Int = data.toInt().and(0xFF).compareTo(other.data.toInt().and(0xFF))

    override fun toString(): String = data.toInt().and(0xFF).toString()

}
