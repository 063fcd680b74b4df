// Stand-in for the MobSDK core used by ShareSDK; not the vendor's code.
// Consent is accepted and nothing else happens.
package com.mob;

public class MobSDK {

    public static void submitPolicyGrantResult(boolean granted) {
    }

    public static void submitPolicyGrantResult(boolean granted, Object callback) {
    }
}
