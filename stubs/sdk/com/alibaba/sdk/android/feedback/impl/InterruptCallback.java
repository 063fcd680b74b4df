// Stand-in for the Alibaba Baichuan feedback SDK (InterruptCallback); not the vendor's code.
package com.alibaba.sdk.android.feedback.impl;

public interface InterruptCallback {

    void goOnRequest();

    void stopRequest();
}
