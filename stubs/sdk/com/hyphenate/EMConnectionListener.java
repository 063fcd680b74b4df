// Stand-in for the Easemob (Hyphenate) chat SDK (EMConnectionListener); not the vendor's code.
// The stand-in never connects, so neither method is called.
package com.hyphenate;

public interface EMConnectionListener {

    void onConnected();

    void onDisconnected(int error);
}
