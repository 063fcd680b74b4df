// Stand-in for the Easemob (Hyphenate) chat SDK (EMError); not the vendor's code.
// The numbers are the stand-in's own; callers only compare against these names.
package com.hyphenate;

public class EMError {

    // a file that could not be fetched
    public static final int SERVER_NOT_REACHABLE = 300;
    public static final int USER_NOT_LOGIN = 201;
    public static final int USER_AUTHENTICATION_FAILED = 202;
    // a group the chat server does not know
    public static final int GROUP_INVALID_ID = 600;
    public static final int GROUP_NOT_JOINED = 602;
    // a message attribute that is missing or of another kind
    public static final int ATTRIBUTE_NOT_FOUND = 500;
    public static final int USER_LOGIN_ANOTHER_DEVICE = 206;
    public static final int USER_REMOVED = 207;
}
