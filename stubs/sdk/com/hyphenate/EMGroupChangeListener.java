// Stand-in for the Easemob (Hyphenate) chat SDK (EMGroupChangeListener); not the vendor's code.
// No group event ever happens here, so the listener has no methods to call.
package com.hyphenate;

public interface EMGroupChangeListener {
}
