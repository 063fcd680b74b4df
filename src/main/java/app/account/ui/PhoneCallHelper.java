/*
 * Shows a user's phone numbers in a popup so that one can be chosen for a call. When built from
 * plain lists, a click shows the popup at once. When built from a UserBean, a click first reloads
 * that user's info from the server under a loading dialog and then shows the popup from the fresh
 * lists. showCallPopup chooses what to show from the count: a toast for zero numbers, a centred
 * confirm popup for one, and a bottom list with an icon for each number when there are more.
 */
package app.account.ui;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.prirarix.whistle.R;
import com.prirarix.whistle.common.entity.UserBean;
import com.prirarix.whistle.common.entity.UserLoginResult;
import com.prirarix.whistle.common.http.DataObject;
import com.prirarix.whistle.common.utils.WhistleUtils;

import app.api.ApiCallback;
import app.api.ApiClient;
import app.api.ApiRequest;
import app.notice.util.CancelWindowListener;
import app.notice.util.CloseWindowListener;
import app.notice.util.HidePopupListener;
import app.notice.util.PopupCallListener;
import app.notice.util.PopupDialListener;
import app.notice.util.UiUtils;
import app.text.TextHelper;
import app.notice.util.CommonUtils;
import app.widget.BottomToast;
import app.widget.CenterToast;

import java.util.List;

public class PhoneCallHelper implements View.OnClickListener {

    public Activity activity;
    public List<String> phoneNumbers;
    public List<Integer> phoneIcons;
    public UserBean user;
    /**
     * True only for the UserBean constructor; makes onClick fetch fresh user info before anything
     * is shown.
     */
    public boolean fetchFromServer;

    public PhoneCallHelper(List<String> phoneNumbers, List<Integer> phoneIcons, Activity activity) {
        this.phoneNumbers = phoneNumbers;
        this.phoneIcons = phoneIcons;
        this.activity = activity;
        this.fetchFromServer = false;
    }

    public PhoneCallHelper(UserBean user, Activity activity) {
        this.phoneNumbers = user.getPhoneList();
        this.phoneIcons = user.getPhoneIconList();
        this.activity = activity;
        this.fetchFromServer = true;
        this.user = user;
    }

    /**
     * A non-null userBean replaces the stored lists, so later calls reuse its numbers; with null,
     * the lists held from construction are used. phoneNumbers must not be null here, since size()
     * is called on it.
     */
    public final void showCallPopup(@Nullable UserBean userBean) {
        if (userBean != null) {
            this.phoneNumbers = userBean.getPhoneList();
            this.phoneIcons = userBean.getPhoneIconList();
        }
        if (phoneNumbers.size() == 0) {
            CenterToast.showMessage(activity, activity.getResources().getString(R.string.core_user_no_phone_or_hide_tips));
        } else if (phoneNumbers.size() == 1) {
            String phoneNumber = phoneNumbers.get(0);
            CommonUtils.hideSoftKeyboard(activity);
            // Both popups cover the whole screen and are focusable and outside-touchable; this one
            // gets listeners for the confirm button, the cancel button and taps on the background.
            View view = View.inflate(activity, R.layout.popup_dialog, null);
            ((TextView) view.findViewById(R.id.popup_dialog_msg)).setText(phoneNumber);
            PopupWindow window = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);
            TextHelper.setWindowBackground(0x8C000000, window);
            window.setAnimationStyle(R.style.popwin_anim_style);
            window.setOutsideTouchable(true);
            window.setFocusable(true);
            view.findViewById(R.id.popup_dialog_ok).setOnClickListener(new PopupDialListener(window, activity, phoneNumber));
            view.findViewById(R.id.popup_dialog_cancel).setOnClickListener(new CancelWindowListener(window));
            view.findViewById(R.id.dialog).setOnClickListener(new CloseWindowListener(window));
            window.showAtLocation(activity.getWindow().getDecorView(), Gravity.CENTER, 0, 0);
            window.update();
        } else {
            CommonUtils.hideSoftKeyboard(activity);
            View view = View.inflate(activity, R.layout.popup_call_list, null);
            PopupWindow window = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);
            TextHelper.setWindowBackground(0x8C000000, window);
            window.setAnimationStyle(R.style.popwin_anim_style);
            window.setOutsideTouchable(true);
            window.setFocusable(true);
            LinearLayout content = (LinearLayout) view.findViewById(R.id.ll_call_popup_list_content);
            // phoneIcons is read at the same index, so it needs at least as many entries as
            // phoneNumbers; three numbers need icons at 0, 1 and 2.
            for (int i = 0; i < phoneNumbers.size(); i++) {
                String phoneNumber = phoneNumbers.get(i);
                View item = View.inflate(activity, R.layout.item_call_popup, null);
                item.setOnClickListener(new PopupCallListener(window, activity, phoneNumber));
                TextView numberView = (TextView) item.findViewById(R.id.item_call_popup_number);
                // The 4 dp gap is converted to pixels for the current screen.
                numberView.setCompoundDrawablePadding(UiUtils.dpToPx(4.0F, activity));
                Drawable icon = activity.getResources().getDrawable(phoneIcons.get(i).intValue());
                // setCompoundDrawables uses the bounds as given, so the icon is sized here to its
                // minimum width and height.
                icon.setBounds(0, 0, icon.getMinimumWidth(), icon.getMinimumHeight());
                numberView.setCompoundDrawables(icon, null, null, null);
                numberView.setText(phoneNumber);
                content.addView(item);
            }
            window.showAtLocation(activity.getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
            window.update();
            // The cancel button and the outer panel share one hiding listener; both are wired
            // after the window is already showing.
            HidePopupListener hideListener = new HidePopupListener(window);
            view.findViewById(R.id.popup_call_btn_cancel).setOnClickListener(hideListener);
            view.findViewById(R.id.popup_window_panel).setOnClickListener(hideListener);
        }
    }

    @Override
    public void onClick(View v) {
        if (fetchFromServer) {
            // Without a user or user id, no request is made and the click does nothing.
            if (user == null || TextUtils.isEmpty(user.getUser_id())) {
                return;
            }
            final Dialog loadingDialog = WhistleUtils.showLoadingDialog(activity,
                    activity.getResources().getString(R.string.loading_dialog_init_msg), false, null);
            loadingDialog.show();
            ApiClient.getInstance().getUserInfo(user.getUser_id(), new ApiCallback() {
                @Override
                public void onResponse(ApiRequest request) {
                    DataObject<UserLoginResult> obj = (DataObject<UserLoginResult>) request.data;
                    // The loading dialog is closed before any branch runs, so it closes on success
                    // and on failure alike.
                    loadingDialog.dismiss();
                    UserBean userBean = null;
                    if (obj.isOk()) {
                        // An OK reply without data passes null to showCallPopup, which then falls
                        // back to the lists held from construction.
                        if(obj.getData() != null){
                            userBean = obj.getData().getMy_info();
                        }
                        showCallPopup(userBean);
                    } else {
                        // Status 92001 gets a single-button dialog built from the
                        // core_out_auth_call texts; any other failure shows the server message as
                        // a toast.
                        if (92001 == obj.getStatus()) {
                            WhistleUtils.createSingleButtonDialog(activity,
                                    activity.getResources().getString(R.string.core_out_auth_call_title),
                                    activity.getResources().getString(R.string.core_out_auth_call_des),
                                    activity.getResources().getString(R.string.ok_ok), false, null);
                        } else {
                            BottomToast.showText(activity, obj.getMsg());
                        }
                    }
                }
            });
        } else {
            // Plain-list mode shows the popup straight from the stored lists.
            showCallPopup(null);
        }
    }
}
