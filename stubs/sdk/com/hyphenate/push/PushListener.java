// Stand-in for the Easemob (Hyphenate) chat SDK push listener (PushListener); not the vendor's
// code.
package com.hyphenate.push;

public abstract class PushListener {

    public abstract void onError(EMPushType type, long errorCode);
}
