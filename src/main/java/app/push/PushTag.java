/*
 * Shared log tag for the push classes, plus a static mutable token field.
 */
package app.push;

public class PushTag {

    public static final String TAG = "d";
    public static String pushToken;
}
