/*
 * Exposes the 64-character alphabet as a char array and decodes ASCII Base64 text with Android's
 * Base64 class.
 */
package app.notice.util;

import android.util.Base64;

import java.io.UnsupportedEncodingException;

/**
 * The standard Base64 alphabet, for callers that encode by hand, and decoding of Base64 text.
 */
public class Base64Utils {

    public static final char[] ALPHABET =
            "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/".toCharArray();

    public static byte[] decode(String text) throws UnsupportedEncodingException {
        // US-ASCII is always available, so the declared exception comes only from the
        // getBytes(String) signature; malformed input makes Base64.decode throw
        // IllegalArgumentException.
        return Base64.decode(text.getBytes("US-ASCII"), Base64.DEFAULT);
    }
}
