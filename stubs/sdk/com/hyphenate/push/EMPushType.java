// Stand-in for the Easemob (Hyphenate) chat SDK push types (EMPushType); not the vendor's code.
package com.hyphenate.push;

public enum EMPushType {
    /**
     * Only VIVOPUSH is defined here; the SDK lists other push types as well.
     */
    VIVOPUSH
}
