/*
 * Keeps one final reference to the MyCardActivity passed to its constructor and does nothing else
 * with it.
 */
package app.card.adapter;

import com.prirarix.whistle.module.my_card.MyCardActivity;

public final class ActivityRefHolder {
    public final MyCardActivity activity;

    public ActivityRefHolder(MyCardActivity myCardActivity) {
        this.activity = myCardActivity;
    }
}
