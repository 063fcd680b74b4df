// Stand-in for the Easemob (Hyphenate) chat SDK (EMCallBack); not the vendor's code.
package com.hyphenate;

public interface EMCallBack {

    void onSuccess();

    void onError(int code, String error);

    void onProgress(int progress, String status);
}
