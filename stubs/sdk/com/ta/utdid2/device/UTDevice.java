// Stand-in for the Alibaba UTDID SDK (UTDevice); not the vendor's code.
// No UTDID can be made here, so there is none to give.
package com.ta.utdid2.device;

import android.content.Context;

public class UTDevice {

    public static String getUtdid(Context context) {
        return null;
    }
}
