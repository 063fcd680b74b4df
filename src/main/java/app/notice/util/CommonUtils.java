package app.notice.util;

import android.app.Activity;
import android.content.Intent;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;

import com.prirarix.whistle.common.entity.TitleOrgBean;
import com.prirarix.whistle.common.entity.UserBean;

import app.api.ApiCallback;
import app.api.ApiRequest;
import app.api.CloudUrls;
import app.api.FileUploadTask;
import app.text.TextHelper;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class CommonUtils {

    public interface UploadResultCallback {
        void onResult(int code);
    }

    /**
     * Returns the 32-character lowercase hex MD5 of the UTF-8 bytes; null input throws.
     */
    public static String md5(String s) {
        MessageDigest digest;
        try {
            digest = MessageDigest.getInstance("MD5");
            digest.update(s.getBytes("UTF-8"));
            final byte[] messageDigest = digest.digest();
            // Create Hex String
            final StringBuilder hexString = new StringBuilder(messageDigest.length * 2);
            for (final byte aMessageDigest : messageDigest) {
                final int h = aMessageDigest & 0xFF;
                // Pads single-digit bytes, e.g. 0x0a becomes "0a", not "a".
                if (h < 16) {
                    hexString.append("0");
                }
                hexString.append(Integer.toHexString(h));
            }
            return hexString.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new RuntimeException("Huh, MD5 should be supported?", e);
        } catch (UnsupportedEncodingException e) {
            throw new RuntimeException("Huh, UTF-8 should be supported?", e);
        }
    }

    /**
     * Empty counts as valid; null throws because matches() runs first.
     */
    public static boolean isValidEmail(String emailStr) {
        return emailStr.matches("^[a-zA-Z0-9.!#$%&'*+/=?^_`{|}~-]+@[a-zA-Z0-9](?:[a-zA-Z0-9-]{0,61}[a-zA-Z0-9])?(?:\\.[a-zA-Z0-9](?:[a-zA-Z0-9-]{0,61}[a-zA-Z0-9])?)*$") || TextUtils.isEmpty(emailStr);
    }

    public static boolean isValidPhone(String mobiles) {
        // Accepts 11 digits starting with 1, or an empty string.
        return mobiles.matches("1\\d{10}") || TextUtils.isEmpty(mobiles);
    }

    /**
     * Formats seconds as mm:ss; from one hour up the hours are dropped, e.g. 3725 gives "02:05".
     * Non-numeric input gives "".
     */
    public static String formatDuration(String num) {
        if (TextUtils.isEmpty(num)) {
            return "";
        }
        int dur;
        try {
            dur = Integer.parseInt(num);
            if (dur < 3600) {
                return String.format("%02d:%02d", dur / 60, dur % 60);
            } else {
                int min = (dur - (dur / 3600) * 3600) / 60;
                return String.format("%02d:%02d", min, dur % 60);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * One entry per title: org names (all joined by '-' or only the last one), followed by posts
     * in full-width parentheses joined by '、'.
     */
    public static List<String> getTitleOrgNames(UserBean user, boolean showtotalorg) {
        List<TitleOrgBean> titleList = user.getNewTitle();
        ArrayList<String> items = new ArrayList<String>();
        if (app.util.CommonUtils.isListNullOrEmpty(titleList)) {
            return items;
        }
        for (int i = 0; i < titleList.size(); i++) {
            TitleOrgBean titleOrgBean = titleList.get(i);
            String orgName = "";
            List<String> postNames = titleOrgBean.getPost_name();
            List<String> orgNames = titleOrgBean.getOrg_name();
            if (showtotalorg) {
                if (!app.util.CommonUtils.isListNullOrEmpty(orgNames)) {
                    for (int j = 0; j < orgNames.size(); j++) {
                        orgName = TextHelper.newStringBuilder(orgName).append(orgNames.get(j)).toString();
                        if (j != orgNames.size() - 1) {
                            orgName = TextHelper.concatTwoStrings(orgName, "-");
                        }
                    }
                }
            } else {
                if (!app.util.CommonUtils.isListNullOrEmpty(orgNames)) {
                    orgName = orgNames.get(orgNames.size() - 1);
                }
            }

            StringBuilder builder = new StringBuilder();
            if (!TextUtils.isEmpty(orgName)) {
                builder.append(orgName);
            }
            if (!app.util.CommonUtils.isListNullOrEmpty(postNames)) {
                String findName = builder.toString();
                findName = TextHelper.concatTwoStrings(findName, "（");
                for (int j = 0; j < postNames.size(); j++) {
                    findName = TextHelper.concatTwoStrings(findName, postNames.get(j));
                    if (j != postNames.size() - 1) {
                        findName = TextHelper.concatTwoStrings(findName, "、");
                    }
                }
                findName = TextHelper.concatTwoStrings(findName, "）");
                builder.setLength(0);
                builder.append(findName);
            }

            items.add(builder.toString());
        }
        return items;
    }

    /**
     * Returns null if the key is absent, and "" if the intent has no data.
     */
    public static String getQueryParameter2(Intent intent, String key) {
        String value = "";
        try {
            value = intent.getData().getQueryParameter(key);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return value;
    }


    public static InputFilter inputFilter = new InputFilter() {
        public Pattern pattern;

        {
            pattern = Pattern.compile("^[-/:;()¥@“”。，、？！.【】{}#%^*+=_—|~《》$&,?!'\\a-zA-Z\\u4E00-\\u9FA5\\\\d]*$", Pattern.UNICODE_CASE | Pattern.CASE_INSENSITIVE);
        }

        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
            // Rejects the whole inserted chunk when it contains any character outside the allowed
            // set; null keeps the input unchanged.
            Matcher matcher = pattern.matcher(source);
            if (!matcher.find())
                return "";
            return null;
        }
    };


    public static void executeRequest(String url, Activity activity,final ApiCallback apiCallback,
            final UploadResultCallback resultCallback) {
        // Uses a 200000 timeout value for the upload request.
        ApiRequest request = new ApiRequest(200000, CloudUrls.getUploadUrl(), url,
                apiCallback, null);
        FileUploadTask task = new FileUploadTask(request, activity, resultCallback);
        task.execute();
    }

}
