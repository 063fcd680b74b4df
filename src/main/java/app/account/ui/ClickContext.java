/*
 * Login callback for ChatHelper that holds the listener and view of the click that started a chat
 * re-login.
 */
package app.account.ui;

import android.view.View;

import chat.ChatHelper;

/** 单击事件执行环境 */
public final class ClickContext implements ChatHelper.LoginCallback {

    public final BaseClickListener listener;

    public final View view;

    public ClickContext(BaseClickListener listener, View view) {
        this.listener = listener;
        this.view = view;
    }
}
