/*
 * Implements ActivityCallback with no members of its own beyond the MyCardActivity reference it is
 * constructed with.
 */
package app.card.adapter;

import com.prirarix.whistle.module.my_card.MyCardActivity;

import app.base.callback.ActivityCallback;

public final class MyCardHolder implements ActivityCallback {
    public final MyCardActivity activity;

    public MyCardHolder(MyCardActivity myCardActivity) {
        this.activity = myCardActivity;
    }
}
