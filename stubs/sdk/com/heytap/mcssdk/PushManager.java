// Stand-in for the OPPO/HeyTap push SDK (PushManager); not the vendor's code.
// HeyTap push is not available here.
package com.heytap.mcssdk;

import android.content.Context;

public class PushManager {

    public static boolean isSupportPush(Context context) {
        // Always false here, on any phone.
        return false;
    }
}
