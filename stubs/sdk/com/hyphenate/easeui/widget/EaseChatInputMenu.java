// Stand-in for the EaseUI kit (EaseChatInputMenu): holds the chat input bar; not the vendor's
// code.
package com.hyphenate.easeui.widget;

import android.content.Context;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;

public class EaseChatInputMenu extends LinearLayout {

    private final EaseChatPrimaryMenuBase primaryMenu;

    public EaseChatInputMenu(Context context, EaseChatPrimaryMenuBase primaryMenu) {
        super(context);
        this.primaryMenu = primaryMenu;
        addView(primaryMenu, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    public EaseChatPrimaryMenuBase getPrimaryMenu() {
        return primaryMenu;
    }

    public void insertText(String text) {
        primaryMenu.onTextInsert(text);
    }

    public void showKeyboard() {
        EditText editText = primaryMenu.getEditText();
        editText.requestFocus();
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
    }
}
