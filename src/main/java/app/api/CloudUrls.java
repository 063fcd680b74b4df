/*
 * Supplies server addresses from the application's cloud config. The synchronized getters refresh
 * the static uploadUrl and downloadUrl fields from the config on each call. resolveUrl turns a
 * relative request string into a full one by prefixing the main server address and a query
 * separator. All three methods read the config under the CloudUrls class lock.
 */
package app.api;

import com.prirarix.whistle.common.app.WhistleApplication;
import com.prirarix.whistle.common.entity.CloudConfig;

import app.text.TextHelper;

public class CloudUrls {
    public static String uploadUrl = "";
    public static String downloadUrl = "";

    /**
     * Reads the config without a null check, so this throws NullPointerException while cloudConfig
     * is null; resolveUrl handles that case.
     */
    public synchronized static String getUploadUrl() {
        uploadUrl = WhistleApplication.instance.cloudConfig.getUrl_upload();
        return uploadUrl;
    }

    public synchronized static String getDownloadUrl() {
        downloadUrl = WhistleApplication.instance.cloudConfig.getUrl_download();
        return downloadUrl;
    }

    public static String resolveUrl(String url, boolean needAddToken) {
        if (url.startsWith("http")) {
            return url;
        }
        String request;
        if (!needAddToken) {
            StringBuilder builder = TextHelper.newStringBuilder("");
            String mainServer;
            synchronized (CloudUrls.class) {
                CloudConfig config = WhistleApplication.instance.cloudConfig;
                // A missing config gives an empty base, so resolveUrl("x=1", false) returns
                // "?x=1".
                if (config == null) {
                    mainServer = "";
                } else {
                    mainServer = config.getUrl_main_server();
                }
            }
            request = builder.append(mainServer).toString();
        } else {
            StringBuilder builder = TextHelper.newStringBuilder("");
            String mainServer;
            synchronized (CloudUrls.class) {
                CloudConfig config = WhistleApplication.instance.cloudConfig;
                if (config == null) {
                    mainServer = "";
                } else {
                    mainServer = config.getUrl_main_server();
                }
            }
            request = builder.append(mainServer).toString();
        }

        // Picks the joint between base and url: a base without "?" gets "?" appended. A base such
        // as "s?a=1&b=2" gets "&" appended. A base ending in "&", or ending in "?" with no "&", is
        // used as is.
        if (request.contains("?")) {
            if (request.contains("&") && request.lastIndexOf("&") != request.length() - 1) {
                request = TextHelper.concatTwoStrings(request, "&");
            }
        } else {
            request = TextHelper.concatTwoStrings(request, "?");
        }
        String requestStr = TextHelper.concatTwoStrings(request, url);
        return requestStr;
    }
}
