/*
 * Static registry for a menu. It holds the tab keys, items by key and in list order, and the
 * activity that click handlers use. createItem only builds a MenuItem: it adds it to neither
 * collection and leaves sort at 0. ActivityClickListener sends a click either to an
 * account-security web page or to a new activity, then counts a page event.
 */
package app.loader.menu;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import com.prirarix.whistle.common.app.WhistleApplication;
import com.prirarix.whistle.common.utils.WhistleUtils;
import com.prirarix.whistle.module.setting.view.AccountSafeActivity;

import app.api.ApiCallback;
import app.api.ApiClient;
import app.api.ApiRequest;
import app.listener.ContinuousClickListener;
import app.notice.util.AnalyticsHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MenuRegistry {

    /**
     * Exactly five fixed tab keys.
     */
    public static String[] tabNames = {
            "userInfo",
            "contacts",
            "about",
            "feedback",
            "setting"
    };

    public static Map<String, MenuItem> itemsByKey = new HashMap<>();
    public static List<MenuItem> items = new ArrayList<>();
    /**
     * Shared static activity that MenuItemClickListener reads when a click arrives.
     */
    public static Activity activity;

    public static MenuItem createItem(int code, String text, String name, ContinuousClickListener handler) {
        MenuItem item = new MenuItem();
        item.code = code;
        item.text = text;
        item.handler = handler;
        item.name = name;

        return item;
    }

    /**
     * Click handler bound to one activity class and an optional analytics page id; the constructor
     * fixes maxTime at 300.
     */
    public static class ActivityClickListener<T extends Activity> extends ContinuousClickListener {
        public Activity activity;
        public Class<T> target;
        public String pageId;
        public String title;

        public ActivityClickListener(Activity activity, Class<T> target, String pageId) {
            this.activity = activity;
            this.target = target;
            this.pageId = pageId;
            maxTime = 300;
        }

        @Override
        public void onContinuousClick(View v) {
            // AccountSafeActivity is never started directly. Instead a web URL from cloud config
            // is opened after checkCas calls back, with isLocalGround choosing the local or the
            // cloud URL. An empty URL opens nothing, but the page event below is still counted.
            if (target == AccountSafeActivity.class) {
                if (WhistleApplication.instance2.cloudConfig.getApp_cfg().isLocalGround()) {
                    final String url = WhistleApplication.instance2.cloudConfig.getApp_cfg().getAccount_security_url();
                    if (!TextUtils.isEmpty(url)) {
                        ApiClient.getInstance().checkCas(new ApiCallback() {
                            @Override
                            public void onResponse(ApiRequest apiRequest) {
                                WhistleUtils.openWebUrl(activity, url);
                            }
                        });
                    }
                } else {
                    final String url = WhistleApplication.instance2.cloudConfig.getApp_cfg().getCloudAccountSecurityUrl();
                    if (!TextUtils.isEmpty(url)) {
                        ApiClient.getInstance().checkCas(new ApiCallback() {
                            @Override
                            public void onResponse(ApiRequest apiRequest) {
                                WhistleUtils.openWebUrl(activity, url);
                            }
                        });
                    }
                }
            } else {
                Intent intent = new Intent(activity, target);
                // The constructor leaves title null, so the extra is null unless the field is
                // assigned first.
                intent.putExtra("title", title);
                activity.startActivity(intent);
            }
            // Counted after either branch, and only when pageId is non-empty.
            if (!TextUtils.isEmpty(pageId)) {
                AnalyticsHelper.onCountEventWithParams(activity, pageId, AnalyticsHelper.domainParams());
            }
        }
    }
}
