// Stand-in for the Easemob (Hyphenate) chat SDK (EMMessageBody); not the vendor's code.
package com.hyphenate.chat;

public abstract class EMMessageBody {
}
