/*
 * Wraps a byte array; the name argument is not kept.
 */
package app.notice.util;

public class ByteHolder {
    public final byte[] bytes;

    public ByteHolder(String name, byte[] bytes) {
        this.bytes = bytes;
    }
}
