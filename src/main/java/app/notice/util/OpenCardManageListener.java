/*
 * Click listener that starts CardManageActivity from the stored context, dismisses the popup, and
 * then records analytics event "074" with the shared domain params.
 */
package app.notice.util;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.PopupWindow;

import com.prirarix.whistle.module.appcenter.view.CardManageActivity;

public final class OpenCardManageListener implements View.OnClickListener {
    
    public final Context context;
    public final PopupWindow popup;
    
    public OpenCardManageListener(Context context, PopupWindow popup) {
        this.context = context;
        this.popup = popup;
    }
    
    @Override
    public void onClick(View v) {
        context.startActivity(new Intent(context, CardManageActivity.class));
        popup.dismiss();
        AnalyticsHelper.onCountEventWithParams(context, "074", AnalyticsHelper.domainParams());
    }
    
}
