/*
 * Wraps a Short and compares and prints it unsigned; -1 is treated as 65535.
 */
package unsigned

/**
 * An unsigned 16-bit integer.
 */
@JvmInline
value class UShort constructor(private val data: Short) : Comparable<UShort> {
    /**
     * Masking with 0xFFFF maps negative shorts to 32768..65535 before comparing.
     */
    override fun compareTo(other: UShort): Int = data.toInt().and(0xFFFF).compareTo(other.data.toInt().and(0xFFFF))

    override fun toString(): String = data.toInt().and(0xFFFF).toString()
}
