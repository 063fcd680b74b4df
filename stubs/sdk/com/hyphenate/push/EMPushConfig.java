// Stand-in for the Easemob (Hyphenate) chat SDK push settings (EMPushConfig); not the vendor's
// code. Vendor push is not available here, so the choices are accepted and not kept.
package com.hyphenate.push;

import android.content.Context;

public class EMPushConfig {

    public static class Builder {

        public Builder(Context context) {
        }

        public Builder enableMiPush(String appId, String appKey) {
            return this;
        }

        public Builder enableOppoPush(String appKey, String appSecret) {
            return this;
        }

        public Builder enableVivoPush() {
            return this;
        }

        public Builder enableHWPush() {
            return this;
        }

        public EMPushConfig build() {
            return new EMPushConfig();
        }
    }
}
