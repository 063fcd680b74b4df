// Stand-in for the Easemob (Hyphenate) chat SDK (EMConnectionListener); not the vendor's code.
// onConnected() is called at each login; the in-memory server never disconnects.
package com.hyphenate;

public interface EMConnectionListener {

    void onConnected();

    void onDisconnected(int error);
}
