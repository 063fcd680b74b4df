/*
 * Builds the URLs used to open an app's web pages. Two resolvers pick a language-specific inner or
 * outer address from an AppBean. appendAuthParams then adds server and device query parameters
 * and, for hosts in the cloud config's auth list, a timestamp and an AES-encrypted signed-user
 * token. All three read shared state from the WhistleApplication singleton: the language, the
 * cloud config and the base URL.
 */
package browser.url

import android.net.Uri
import android.text.TextUtils
import app.account.ui.AppLauncher
import app.notice.util.CommonUtils
import app.notice.util.AppLogger
import com.prirarix.whistle.common.app.WhistleApplication
import com.prirarix.whistle.common.entity.AppBean
import com.prirarix.whistle.common.utils.WhistleUtils
import com.prirarix.whistle.module.browser.utils.BrowserUtils
import java.io.UnsupportedEncodingException
import java.net.MalformedURLException
import java.net.URL
import java.net.URLEncoder
import java.util.Locale

object AppUrlHelper {

    /**
     * 获取APP内部内容页的URL(不带鉴权参数)
     */
    @JvmStatic
    fun resolveAppUrl(appBean: AppBean?): String? {
        if (appBean == null) {
            return null
        }
        var appUrl: String?
        val networkUrl = appBean.networkUrl
        if (networkUrl != null) {
            val language = WhistleApplication.instance.language
            // A Chinese UI prefers appUrl. Otherwise appUrlEn is used when set, and appUrl is the
            // last choice. For example, language "zh" with an empty appUrl and appUrlEn "e" yields
            // "e". An empty result then falls back to appBean.url.
            appUrl = if (Locale.CHINA.language == language && !TextUtils.isEmpty(networkUrl.appUrl)) {
                networkUrl.appUrl
            } else if (!TextUtils.isEmpty(networkUrl.appUrlEn)) {
                networkUrl.appUrlEn
            } else {
                networkUrl.appUrl
            }
            if (TextUtils.isEmpty(appUrl)) {
                appUrl = appBean.url
            }
        } else {
            appUrl = appBean.url
        }
        return appUrl
    }

    /**
     * 获取APP外部内容页的URL(不带鉴权参数)
     */
    @JvmStatic
    fun resolveAppUrlOut(appBean: AppBean?): String? {
        if (appBean == null) {
            return null
        }
        var appUrlOut: String?
        val networkUrl = appBean.networkUrl
        if (networkUrl != null) {
            val language = WhistleApplication.instance.language
            // Uses the same selection as resolveAppUrl, applied to appUrlOut and appUrlOutEn, with
            // appBean.url as the final fallback.
            appUrlOut = if (Locale.CHINA.language == language && !TextUtils.isEmpty(networkUrl.appUrlOut)) {
                networkUrl.appUrlOut
            } else if (!TextUtils.isEmpty(networkUrl.appUrlOutEn)) {
                networkUrl.appUrlOutEn
            } else {
                networkUrl.appUrlOut
            }
            if (TextUtils.isEmpty(appUrlOut)) {
                appUrlOut = appBean.url
            }
        } else {
            appUrlOut = appBean.url
        }
        return appUrlOut
    }

    /**
     * 为H5跳转URL追加带鉴权信息的URL参数
     */
    @JvmStatic
    @Throws(MalformedURLException::class)
    fun appendAuthParams(appUrl: String?): String {
        if (appUrl == null) {
            return ""
        }
        // Picks the separator: "h/a?" gets nothing, "h/a?b=1" gets "&", and "h/a" gets "?". This
        // way the first appended parameter joins the URL correctly.
        val prefix = if (appUrl.contains("?")) {
            if (appUrl.endsWith("?")) {
                ""
            } else {
                "&"
            }
        } else {
            "?"
        }
        val whistleApp = WhistleApplication.instance
        val serverUrl = whistleApp.cloudConfig?.url_main_server ?: ""
        // A missing server URL becomes an empty string, which URL() rejects with the
        // MalformedURLException this method declares.
        val ipPort = URL(serverUrl).authority
        var url = StringBuilder(appUrl).append(prefix)
            .append("code=").append(whistleApp.cloudConfig?.domain)
            .append("&ip=").append(ipPort)
            .append("&key=").append(whistleApp.baseUrl)
            .append("&domain=").append(whistleApp.cloudConfig?.domain)
            .append("&verify=").append(whistleApp.baseUrl)
            .append("&lang=").append(whistleApp.language)
            .append("&package_name=").append(WhistleUtils.getAppPackageName(whistleApp))
            .toString()

        val msgTag = BrowserUtils.TAG
        val pkgParamMap = HashMap<String, String?>()
        val authList = WhistleApplication.instance.cloudConfig.authList
        if (!CommonUtils.isListNullOrEmpty(authList)) {
            // If a host appears twice in authList, the later query name replaces the earlier one.
            for (authBean in authList) {
                pkgParamMap[authBean.host] = authBean.query//存储各host对应的鉴权参数名
            }
            //只为第一个匹配的host追加鉴权参数
            for (pkgName in pkgParamMap.keys) {
                if (appUrl.contains(pkgName)) {
                    // The URL is parsed before wpav=2 is appended. So the wpav read below is the
                    // caller's own value, and it is null when none was given.
                    val uri: Uri = Uri.parse(url)
                    //拼接wpav令牌算法版本，未指定时为2
                    if (TextUtils.isEmpty(uri.getQueryParameter("wpav"))) {
                        url = String.format("%s&wpav=2", url)
                    }
                    //拼接wpat令牌时间戳
                    val timestamp = "" + System.currentTimeMillis()
                    url = String.format("%s&wpat=%s", url, timestamp)
                    val wpav = uri.getQueryParameter("wpav")
                    try {
                        if ("1" == wpav) {//密钥由host生成
                            val host = URL(appUrl).host
                            var key = if (host.length > 16) {
                                host.substring(0, 16)
                            } else {
                                // Short hosts are padded with zeros to 16 characters. For example,
                                // host "a.com" (5 chars) uses format %1$011d and becomes
                                // "a.com00000000000". Longer hosts are cut to their first 16
                                // characters.
                                host + String.format("%1$0" + (16 - host.length) + "d", 0)
                            }
                            val resultUserInfo = BrowserUtils.buildSignedUser("" + System.currentTimeMillis())
                            // The padded host string is passed as both of aesEncrypt's key
                            // arguments.
                            val value = CommonUtils.aesEncrypt(resultUserInfo, key, key)
                            try {
                                val encryptValue = URLEncoder.encode(value, "utf-8")
                                url = url + "&" + pkgParamMap[pkgName] + "=" + encryptValue
                            } catch (e: UnsupportedEncodingException) {
                                e.printStackTrace()
                            }
                        } else {//密钥由host和时间戳生成
                            // Any wpav other than "1" takes this branch, including the null from
                            // an unspecified version. The query name also feeds into the second
                            // derived value.
                            val gval = pkgParamMap[pkgName]
                            // Both values are 16-character slices (positions 8 to 23) of an MD5
                            // hex digest. The first is computed over host plus timestamp, the
                            // second over that key, the query name and the same timestamp.
                            var key = CommonUtils.md5Hex(pkgName + timestamp).substring(8, 24)
                            val veiw = CommonUtils.md5Hex(key + gval + timestamp).substring(8, 24)
                            val resultUserInfo = BrowserUtils.buildSignedUser(timestamp)

                            val value = CommonUtils.aesEncrypt(resultUserInfo, key, veiw)
                            try {
                                val encryptValue = URLEncoder.encode(value, "utf-8")
                                url = String.format("%s&%s=%s", url, gval, encryptValue)
                            } catch (e: UnsupportedEncodingException) {
                                e.printStackTrace()
                            }
                        }
                    } catch (e: Exception) {
                        // A failure while signing is only printed. The URL is still returned with
                        // wpav and wpat but without the token parameter.
                        e.printStackTrace()
                    }
                    break
                }
            }
        }

        // Logs the input URL, not the signed result that is returned.
        AppLogger.debug(AppLauncher::class.java.name, "open H5 App real url:  $appUrl")
        return url
    }
}
