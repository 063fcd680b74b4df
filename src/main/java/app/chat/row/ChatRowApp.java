/*
 * Shows a chat message that shares an app, reading the app's id, name, icon, URLs, program fields
 * and Android package fields from message string and int attributes. The row picks its layout by
 * message direction, shows the app icon in place of the user avatar, and loads the icon through
 * ImageLoader2. A bubble click turns the stored fields into an AppBean and passes it to
 * AppLauncher. A long-press popup offers only a reply item, which opens ContactsActivity with the
 * message.
 */
package app.chat.row;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.hyphenate.chat.EMMessage;
import com.prirarix.baselib.view.TitleBarActivity;
import com.prirarix.whistle.R;
import com.prirarix.whistle.common.entity.AppBean;
import com.prirarix.whistle.common.entity.AppNetworkUrl;
import com.prirarix.whistle.module.contact.view.ContactsActivity;

import app.account.ui.AppLauncher;
import app.image.ImageLoader2;
import app.notice.util.AppLogger;
import app.notice.util.UiUtils;
import app.text.TextHelper;
import app.util2.GsonUtils;

public class ChatRowApp extends TextChatRow {
    public static final int ROW_TYPE = 0;
    /**
     * The fields below are filled only by onSetUpView, so onBubbleClick relies on setup having run
     * first.
     */
    public String androidPackageName;
    public String androidPackageUrl;
    public String appIconUrl;
    public String appId;
    public String appName;
    public String appType;
    public String appUrl;
    public ImageView icon;
    public TextView name;
    public String networkUrl;
    public String programId;
    public String programUrl;
    public int programType;

    public ChatRowApp(Context cxt, EMMessage message, int position, BaseAdapter adapter) {
        super(cxt, message, position, adapter);
    }

    @Override
    public void onFindViewById() {
        this.name = (TextView) findViewById(R.id.tv_chat_app_name);
        this.icon = (ImageView) findViewById(R.id.iv_chat_app_icon);
        // Visibility 0 is VISIBLE and 8 is GONE: the app icon shows and the user avatar is hidden.
        this.icon.setVisibility(0);
        findViewById(R.id.iv_chat_user_icon).setVisibility(8);
    }

    @Override
    public void onInflatView() {
        // Received messages use the received layout; every other direction uses the sent layout.
        this.inflater.inflate(this.message.direct() == EMMessage.Direct.RECEIVE ? R.layout.ease_row_received_app_ws : R.layout.ease_row_sent_app_ws, this);
    }

    @Override
    public void onSetUpView() {
        try {
            // Missing string attributes default to "", and program_type defaults to 0.
            this.appUrl = this.message.getStringAttribute("app_url", "");
            this.appId = this.message.getStringAttribute("app_id", "");
            this.appName = this.message.getStringAttribute("app_name", "");
            this.appIconUrl = this.message.getStringAttribute("app_icon_url", "");
            this.networkUrl = this.message.getStringAttribute("network_url", "");
            this.programId = this.message.getStringAttribute("program_id", "");
            this.programUrl = this.message.getStringAttribute("program_url", "");
            this.programType = this.message.getIntAttribute("program_type", 0);
            this.androidPackageName = this.message.getStringAttribute("android_pakage_name", "");
            this.androidPackageUrl = this.message.getStringAttribute("android_pakage_url", "");
            // A message without a "type" attribute is treated as "websso".
            this.appType = this.message.getStringAttribute("type", "websso");
            AppLogger.error("WhistleChatRowApp", "-------------appIcon: " + this.appIconUrl);
            ImageLoader2.loadSafely(this.context, this.appIconUrl, this.icon);
            this.name.setText(this.appName);
            // Runs after the icon and name are set. Any exception before this point skips the
            // remaining steps and is only logged.
            updateStatusView();
        } catch (Exception e) {
            e.printStackTrace();
            AppLogger.error("WhistleChatRowApp", "-------------" + e.getMessage());
        }
    }

    @Override
    public void onUpdateView() {
        // Refreshes the whole list through the adapter rather than updating this row alone.
        this.adapter.notifyDataSetChanged();
    }

    @Override
    public void onBubbleClick() {
        AppBean wxm = new AppBean();
        wxm.setApp_id(this.appId);
        wxm.setType(this.appType);
        wxm.setApp_name(this.appName);
        AppNetworkUrl url = null;
        try {
            // If networkUrl is empty or not valid JSON, the exception is swallowed and url stays
            // null, which is then stored in the bean as is.
            url = (AppNetworkUrl) GsonUtils.fromJson(this.networkUrl, AppNetworkUrl.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        wxm.setUrl(this.appUrl);
        wxm.setIcon(this.appIconUrl);
        wxm.setNetworkUrl(url);
        // The literal string "null" in these four attributes is turned into "" before launch;
        // other values pass through unchanged.
        wxm.setWxProgramId("null".equals(this.programId) ? "" : this.programId);
        wxm.setWxProgramUrl("null".equals(this.programUrl) ? "" : this.programUrl);
        wxm.setWxProgramType(this.programType);
        wxm.setAndroid_pakage_name("null".equals(this.androidPackageName) ? "" : this.androidPackageName);
        wxm.setAndroid_pakage_url("null".equals(this.androidPackageUrl) ? "" : this.androidPackageUrl);
        AppLauncher.launchApp(this.context, wxm);
    }

    @Override
    public void showPopup(View v) {
        int[] location = new int[2];
        v.getLocationInWindow(location);
        this.popupWindow = new PopupWindow();
        // The positioning matches ChatRowAction.showPopup: centered over v, placed above it, and
        // clamped below the title bar. This popup has only the reply item and does not stop voice
        // playback.
        View popupView = View.inflate(this.context, R.layout.personal_msg_app_pop_view, null);
        popupView.findViewById(R.id.popup_item_reply).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ChatRowApp.this.popupWindow.dismiss();
                Intent intent = new Intent(ChatRowApp.this.activity, ContactsActivity.class);
                intent.putExtra("start_for", 3);
                intent.putExtra("is_for_reply", true);
                intent.putExtra("im_message", ChatRowApp.this.message);
                ChatRowApp.this.activity.startActivity(intent);
            }
        });
        popupView.measure(0, 0);
        this.popupWindow.setContentView(popupView);
        this.popupWindow.setWindowLayoutMode(-2, -2);
        TextHelper.setPopupBackgroundColor(0, this.popupWindow);
        this.popupWindow.setOutsideTouchable(true);
        this.popupWindow.setFocusable(false);
        int x = (location[0] - (popupView.getMeasuredWidth() / 2)) + (v.getMeasuredWidth() / 2);
        int y = location[1] - popupView.getMeasuredHeight();
        // Throws ClassCastException unless the row's context is a TitleBarActivity.
        int titleHeight = ((TitleBarActivity) this.context).getTitleHeight();
        // keep the popup from overlapping the status bar and title bar
        if (location[1] < UiUtils.getStatusBarHeight(this.context) + titleHeight) {
            y = UiUtils.getStatusBarHeight(this.context) + ((TitleBarActivity) this.context).getTitleHeight() - popupView.getMeasuredHeight();
        }
        this.popupWindow.showAtLocation((View) v.getParent(), 51, x, y);
    }
}
