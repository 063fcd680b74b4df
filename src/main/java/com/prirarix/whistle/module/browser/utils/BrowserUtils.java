/*
 * Static helpers for the in-app browser, all driven by the current user and configuration held by
 * the application instance. buildSignedUser turns that user into a JSON payload with a timestamp
 * and an MD5 nonce. syncCookies pushes the session key and the TGT cookies into the WebView
 * CookieManager for a URL. openUrl and isExternalScheme decide how a link leaves the WebView. The
 * methods share no state of their own.
 */
package com.prirarix.whistle.module.browser.utils;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;

import androidx.annotation.Nullable;

import com.prirarix.whistle.R;
import com.prirarix.whistle.common.app.WhistleApplication;
import com.prirarix.whistle.common.entity.OrgInfoBean;
import com.prirarix.whistle.common.entity.TGTBean;
import com.prirarix.whistle.common.entity.UserBean;
import com.prirarix.whistle.common.utils.WhistleUtils;

import app.notice.util.CommonUtils;
import app.util2.GsonUtils;
import app.notice.util.AppLogger;

import java.io.Serializable;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class BrowserUtils {
    public static final String TAG = "BrowserUtils";

    /**
     * Builds the signed-user JSON for a page. timestamp must be a decimal number string, because
     * Long.valueOf throws NumberFormatException otherwise. The nonce is the MD5 hex of the student
     * number followed by that same timestamp text.
     */
    public static String buildSignedUser(String timestamp) {

        AppUser appUser = new AppUser();
        UserBean currentUser = WhistleApplication.instance.getCurrentUser();
        appUser.name = currentUser.getName();
        appUser.schoolcode = WhistleApplication.instance.getAppId();
        appUser.student_number = currentUser.getStudent_number();
        appUser.photo_live = currentUser.getHead();
        appUser.sex = currentUser.getSex();
        appUser.identity = currentUser.getIdentity();

        List<OrgInfoBean> orgs = currentUser.getOrg();
        // Only the first org's id is sent; with no orgs, organization_id stays null.
        if (!CommonUtils.isListNullOrEmpty(orgs)) {
            appUser.organization_id = orgs.get(0).getOrganization_id();
        }

        StringBuilder path = new StringBuilder();
        StringBuilder organization = new StringBuilder();
        String userPath = currentUser.getPath();
        if (!TextUtils.isEmpty(userPath)) {
            // The comma-separated path becomes the id list, and the first "0" entry is dropped
            // because ArrayList.remove(Object) removes one occurrence. Each remaining id is echoed
            // into path. If the id is found in orgPath, that org's name plus "&0/" goes into
            // organization; ids with no matching org add nothing there.
            String[] pathArray = userPath.split(",");
            ArrayList<String> pathList = new ArrayList<>(Arrays.asList(pathArray));
            pathList.remove("0");//去掉0项
            List<OrgInfoBean> orgPath = currentUser.getOrgPath();
            for (String orgId : pathList) {
                path.append(orgId).append(",");
                if (!CommonUtils.isListNullOrEmpty(orgPath)) {
                    for (OrgInfoBean orgInfoBean : orgPath) {
                        if (orgId.equals(orgInfoBean.getOrganization_id())) {
                            organization.append(orgInfoBean.getName()).append("&0/");
                            break;
                        }
                    }
                }
            }
            // Trimming removes the last character of each builder. For example, path "0,12,34"
            // with orgs A and B gives path "12,34" and organization "A&0/B&0", because only the
            // final slash is cut.
            if (path.length() > 0) {
                path = new StringBuilder(path.substring(0, path.length() - 1));
            }
            if (organization.length() > 0) {
                organization = new StringBuilder(organization.substring(0, organization.length() - 1));
            }
        }


        appUser.path =path.toString();
        appUser.organization = organization.toString();
        appUser.pycc = currentUser.getPycc();
        appUser.timestamp = Long.valueOf(timestamp);
        appUser.nonce = CommonUtils.md5Hex(appUser.student_number + timestamp);

        return GsonUtils.toJson(appUser);
    }

    /**
     * 打开网页。
     */
    public static void openUrl(Context context, String url) {
        //判断是否为ai服务，是则 打开网络服务
        if (!TextUtils.isEmpty(url) && url.contains("op/ai/service")) {
            // Any URL containing op/ai/service opens the smart service chat instead, and no
            // activity is started for it.
            WhistleUtils.openSmartServiceChat(context);
            return;
        }

        try {
            // FLAG_ACTIVITY_NEW_TASK is set because context may not be an Activity, and starting
            // an activity from such a context requires a new task.
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_VIEW);
            Uri content_url = Uri.parse(url);
            intent.setData(content_url);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
            AppLogger.error(TAG, "Activity not found : "+url);
            WhistleUtils.createSingleButtonDialog(context, context.getResources().getString(R.string.tips)
                    , context.getResources().getString(R.string.core_this_third_party_application_not_found)
                    , context.getResources().getString(R.string.ok_ok)
                    , false, null);
        }
    }

    /**
     * 设置cookie
     */
    public static void syncCookies(String url) {
        WhistleApplication app = WhistleApplication.instance;
        UserBean currentUser = app.getCurrentUser();// 获取当前用户信息

        // 第1个cookie  key是skey
        String skey = (currentUser == UserBean.getDefaultUser() ? "" : currentUser.getSkey());
        AppLogger.debug(TAG, "getSkey is " + (TextUtils.isEmpty(skey) ? "empty" : "set"));

        // createInstance must run before CookieSyncManager.getInstance() is called at the end of
        // this method.
        CookieSyncManager.createInstance(app);
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.setAcceptCookie(true);

        String serverUrl = app.getServerUrl();
        // The cookie domain comes from the configured server host. The target URL's own host is
        // used only when that host is missing or empty, and a malformed URL then leaves domain
        // null.
        String domain = serverUrl == null ? null : Uri.parse(serverUrl).getHost();
        if (TextUtils.isEmpty(domain)) {
            try {
                URI uri = new URI(url);
                // 获取当前地址的  host
                domain = uri.getHost();
            } catch (URISyntaxException e) {
                e.printStackTrace();
            }
        }
        cookieManager.setCookie(url, "whistlekey=" + skey);

        // 第2~n个cookie key是TGT(s)
        List<TGTBean> tgtBeans = currentUser.getTgtBeans();

        // With no TGT entries, the domain and path strings are set as their own setCookie calls,
        // and the loop below runs over an empty list.
        if (CommonUtils.isListNullOrEmpty(tgtBeans)){
            cookieManager.setCookie(url, "domain=" + domain);
            cookieManager.setCookie(url, "path=/");
            tgtBeans = new ArrayList<>();
        }
        // Entries missing a name or a value are skipped. Each other entry becomes one cookie
        // string. For example, name t, value v, no domain or path, and expires 3600 yield t=v;
        // domain= plus the host found above; path=/; max-age=3600.
        for (TGTBean tgtBean : tgtBeans) {
            // 遍历获取第2~n个cookie
            if (TextUtils.isEmpty(tgtBean.getName()) || TextUtils.isEmpty(tgtBean.getValue())) {
                continue;
            }
            StringBuilder tgtCookie = new StringBuilder(tgtBean.getName() + "=" + tgtBean.getValue());
            if (!TextUtils.isEmpty(tgtBean.getDomain())) {
                tgtCookie.append("; domain=").append(tgtBean.getDomain());
            } else {
                tgtCookie.append("; domain=").append(domain);
            }
            if (!TextUtils.isEmpty(tgtBean.getPath())) {
                tgtCookie.append("; path=").append(tgtBean.getPath());
            } else {
                tgtCookie.append("; path=/");
            }
            if (!TextUtils.isEmpty(tgtBean.getExpires())) {
                tgtCookie.append("; max-age=").append(tgtBean.getExpires());
            }
            cookieManager.setCookie(url, tgtCookie.toString());
        }
        // sync() flushes the cookies before the read-back. Only the cookie's length is logged, so
        // cookie values never reach the log.
        CookieSyncManager.getInstance().sync();
        String cookie = cookieManager.getCookie(url);
        AppLogger.debug(TAG,"cookie get from cookieManager is :\n"+(cookie == null ? "null" : cookie.length() + " chars"));
    }

    /**
     * 是否是外部scheme
     */
    public static boolean isExternalScheme(@Nullable String url){
        if (url==null)return false;

        return url.startsWith("mailto:")//邮件
                || url.startsWith("geo:")
                || url.startsWith("tel:")//拨号
                || ((!url.startsWith("http")//非http请求
                && !url.startsWith("https")
                && !url.startsWith("ftp")//ftp协议
                && url.contains("://")));
    }

    /**
     * GsonUtils serializes this in buildSignedUser, and under Gson's default naming each field
     * name is a JSON key, so renaming a field changes the payload. The private constructor leaves
     * creation to the enclosing class.
     */
    public static class AppUser implements Serializable {
        private String name;
        private String schoolcode;
        private String student_number;
        private String path;
        private String organization;
        private String photo_live;
        private String sex;
        private String identity;
        private String nonce;
        private long timestamp;
        private String pycc;
        private String organization_id;

        private AppUser() {
        }
    }
}
