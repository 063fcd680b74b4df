// Stand-in for the vivo push SDK (IPushActionListener); not the vendor's code.
package com.vivo.push;

public interface IPushActionListener {

    void onStateChanged(int state);
}
