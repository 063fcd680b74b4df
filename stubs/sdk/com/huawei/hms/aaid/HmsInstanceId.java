// Stand-in for the Huawei HMS push SDK (HmsInstanceId); not the vendor's code.
// HMS is not available here, so asking for a token always fails.
package com.huawei.hms.aaid;

import android.content.Context;

public class HmsInstanceId {

    private static final HmsInstanceId INSTANCE = new HmsInstanceId();

    public static HmsInstanceId getInstance(Context context) {
        return INSTANCE;
    }

    public String getToken(String appId, String scope) throws Exception {
        throw new Exception("HMS push service is not available");
    }
}
