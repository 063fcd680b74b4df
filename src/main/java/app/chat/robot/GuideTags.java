/*
 * Declares one public constant, TAG, with the value "r".
 */
package app.chat.robot;

public class GuideTags {
    public static final String TAG = "r";
}
