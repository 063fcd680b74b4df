/*
 * Click listener that dismisses the popup first and then calls CommonUtils.dialPhone with the
 * stored activity and phone number. The popup must be non-null when clicked.
 */
package app.notice.util;

import android.app.Activity;
import android.view.View;
import android.widget.PopupWindow;

import app.notice.util.CommonUtils;

public final class PopupCallListener implements View.OnClickListener {
    
    public final PopupWindow popup;
    public final Activity activity;
    public final String phoneNumber;
    
    public PopupCallListener(PopupWindow popup, Activity activity, String phoneNumber) {
        this.popup = popup;
        this.activity = activity;
        this.phoneNumber = phoneNumber;
    }
    
    @Override
    public void onClick(View v) {
        popup.dismiss();
        CommonUtils.dialPhone(activity, phoneNumber);
    }
    
}
