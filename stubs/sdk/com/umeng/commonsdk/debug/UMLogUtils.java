// Stand-in for the Umeng common SDK (UMLogUtils); not the vendor's code.
package com.umeng.commonsdk.debug;

public class UMLogUtils {

    // Gives the path back unchanged: there is no Umeng log page to point at.
    public static String makeUrl(String path) {
        return path;
    }
}
