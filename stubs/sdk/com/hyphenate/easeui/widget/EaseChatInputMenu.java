// Stand-in for the EaseUI kit (EaseChatInputMenu): holds the chat input bar and, under it, the
// extend menu items registered by the chat screen; not the vendor's code.
package com.hyphenate.easeui.widget;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

public class EaseChatInputMenu extends LinearLayout {

    public interface EaseChatExtendMenuItemClickListener {

        void onClick(int itemId, View view);
    }

    private final EaseChatPrimaryMenuBase primaryMenu;
    private final LinearLayout extendMenu;

    public EaseChatInputMenu(Context context, EaseChatPrimaryMenuBase primaryMenu) {
        super(context);
        setOrientation(VERTICAL);
        this.primaryMenu = primaryMenu;
        addView(primaryMenu, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        extendMenu = new LinearLayout(context);
        addView(extendMenu, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    public void registerExtendMenuItem(String name, final int itemId, final EaseChatExtendMenuItemClickListener listener) {
        Button item = new Button(getContext());
        item.setText(name);
        item.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onClick(itemId, v);
            }
        });
        extendMenu.addView(item);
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
