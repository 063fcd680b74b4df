// Stand-in for the Easemob (Hyphenate) chat SDK (EMError); not the vendor's code.
// The numbers are the stand-in's own; callers only compare against these names.
package com.hyphenate;

public class EMError {

    // reported by the stand-in for anything that needs the chat server, which does not exist here
    public static final int SERVER_NOT_REACHABLE = 300;
    // a message attribute that is missing or of another kind
    public static final int ATTRIBUTE_NOT_FOUND = 500;
    public static final int USER_LOGIN_ANOTHER_DEVICE = 206;
    public static final int USER_REMOVED = 207;
}
