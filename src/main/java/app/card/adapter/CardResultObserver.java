/*
 * Observes the card result resource for MyCardActivity and, on a successful result with data,
 * opens CardResultActivity with it and closes the current screen; errors and other states are
 * ignored here.
 */
package app.card.adapter;

import android.content.Intent;

import androidx.lifecycle.Observer;

import com.prirarix.baselib.http.v2.Resource;
import com.prirarix.whistle.common.entity.CardResultBean;
import com.prirarix.whistle.module.my_card.CardResultActivity;
import com.prirarix.whistle.module.my_card.MyCardActivity;

import kotlin.jvm.internal.Intrinsics;

public final class CardResultObserver implements Observer {
    public final MyCardActivity activity;

    public CardResultObserver(MyCardActivity myCardActivity) {
        this.activity = myCardActivity;
    }

    @Override // androidx.lifecycle.Observer
    public final void onChanged(Object obj) {
        MyCardActivity myCardActivity = this.activity;
        Resource resource = (Resource) obj;
        int requestCode = MyCardActivity.REQUEST_CODE;
        Intrinsics.checkNotNullParameter(myCardActivity, "this$0");
        CardResultBean data;
        // Both a Success state and a non-null payload are needed; a Success with null data leaves
        // the screen as it is.
        if ((resource instanceof Resource.Success) && (data = (CardResultBean) resource.data) != null) {
            Intent intent = new Intent(myCardActivity, CardResultActivity.class);
            intent.putExtra("data", data);
            intent.putExtra("isFromWeb", myCardActivity.fromWeb);
            myCardActivity.startActivity(intent);
            // Calling finish after startActivity removes MyCardActivity from the back stack, so
            // going back from the result screen does not return here.
            myCardActivity.finish();
        }
    }
}
