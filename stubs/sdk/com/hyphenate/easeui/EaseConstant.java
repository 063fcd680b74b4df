// Stand-in for the EaseUI kit (EaseConstant); not the vendor's code.
package com.hyphenate.easeui;

public class EaseConstant {

    // Invisible mark (left-to-right mark) that closes an "@name" inserted in the input box. The
    // chat screen deletes a whole "@name" when backspace meets this mark, and copied text drops it.
    public static final String AT_MARK = "\u200E";
    // message attribute with the @-mentioned accounts (a JSON array) or MESSAGE_ATTR_VALUE_AT_MSG_ALL
    public static final String MESSAGE_ATTR_AT_MSG = "em_at_list";
    public static final String MESSAGE_ATTR_VALUE_AT_MSG_ALL = "ALL";
}
