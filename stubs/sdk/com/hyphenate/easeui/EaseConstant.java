// Stand-in for the EaseUI kit (EaseConstant); not the vendor's code.
package com.hyphenate.easeui;

public class EaseConstant {

    // Invisible mark (left-to-right mark) that closes an "@name" inserted in the input box. The
    // chat screen deletes a whole "@name" when backspace meets this mark, and copied text drops it.
    public static final String AT_MARK = "\u200E";
}
