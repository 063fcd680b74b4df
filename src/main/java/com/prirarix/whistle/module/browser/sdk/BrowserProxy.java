/*
 * Bridges page JavaScript and native code for the in-app browser. A page calls the annotated
 * methods, and issueCommand turns a command name into a class in this package, builds it with this
 * proxy, the call id and the name, and runs its execute method with the parsed JSON parameters.
 * Commands answer through the send*Result methods. Each of these builds a javascript: call to a
 * Whistle callback with the call id and a JSON result, and posts it to the main thread before
 * evaluating it in the WebView. Beacon results return the same way, and the owner must call
 * onDestroy to stop the beacon manager.
 */
package com.prirarix.whistle.module.browser.sdk;

import android.os.Handler;
import android.os.Looper;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.prirarix.whistle.module.browser.utils.IBeaconManager;
import com.prirarix.whistle.module.browser.web.InnerBrowser;

import app.notice.util.CommonUtils;
import app.widget.BottomToast;
import app.notice.util.AppLogger;

import java.lang.reflect.Method;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * js-sdk 与 java交互
 */
public class BrowserProxy {
    private final static String TAG = BrowserProxy.class.getSimpleName();

    private String appId;
    private WebView webview;
    private InnerBrowser context;
    /**
     * Bound to the main looper, so work posted from the JavaScript bridge thread or any other
     * thread runs on the thread WebView calls require.
     */
    private Handler mainHandler;

    private IBeaconManager iBeaconManager;

    /**
     * 从这个字段来判断权限
     */
    private boolean isAuthed = true;

    /**
     * Whether a beacon search is running.
     */
    private boolean scanStatus;

    public BrowserProxy(InnerBrowser context, WebView webview, String appId) {
        this.context = context;
        this.webview = webview;
        this.appId = appId;
        mainHandler = new Handler(Looper.getMainLooper());

        // The beacon manager is handed this proxy and is stopped in onDestroy.
        this.iBeaconManager = new IBeaconManager(context, this);
    }

    public static String wrapFileSchema(String filePath){
        return filePath.startsWith("://")? filePath : URL_SCHEMA_WS + filePath;
    }

    /**
     * 获取BrowserCommand的子类 的Class
     */
    public Class findClass(String commandName) throws ClassNotFoundException {
        // Upper-cases the first character and appends Command, so "checkJsApi" resolves to
        // com.prirarix.whistle.module.browser.sdk.CheckJsApiCommand. An empty name throws from
        // substring before any lookup, and an unknown name throws ClassNotFoundException.
        String firstChar = commandName.substring(0, 1);
        // 包名.+首字符大写+剩下字符+Command
        String fullCommandName = "com.prirarix.whistle.module.browser.sdk." + firstChar.toUpperCase()
                + commandName.substring(1) + "Command";
        return Class.forName(fullCommandName);
    }

    /**
     * Returns isAuthed, which starts true and is never reassigned in this class, so the check in
     * issueCommand passes as the code stands; paras is not read.
     */
    @JavascriptInterface
    public boolean configApp(String paras) {
        return isAuthed;
    }

    /**
     * js调试日志输出
     */
    @JavascriptInterface
    public void debugOut(String msg) {
        AppLogger.debug(TAG, "debugOut=====>" + msg);
    }

    public InnerBrowser getBrowser() {
        return context;
    }

    public WebView getWebView() {
        return webview;
    }

    public IBeaconManager getiBeaconManager() {
        return iBeaconManager;
    }

    public void setScanStatus(boolean scanStatus) {
        this.scanStatus = scanStatus;
    }

    /**
     * javascript调用接口<br>
     * javascript提供的方法：<br>
     * Whistle.__onCommandSuccessCallback(cmdId, JSONObject result);<br>
     * Whistle.__onCommandFailCallback(cmdId, JSONObject result);<br>
     * Whistle.__onCommandCancelCallback(cmdId, JSONObject result);<br>
     * Whistle.__onCommandProgressCallback(cmdId, JSONObject result);<br>
     *
     * @param paras         参数，为Json结构的字符串，非Json会解析失败
     */
    @JavascriptInterface
    public void issueCommand(final String cmdId, final String nativeCommand, String paras) {
        // Every call is logged with its id, name and raw parameters.
        AppLogger.debug(TAG, "issueCommand    cmdId:" + cmdId + "   cmdName:" + nativeCommand + "    paras:" + paras);
        if(!isAuthed) {
            BottomToast.prepare("该应用未认证或认证失败", 0).show();
            sendFailedResult(cmdId, nativeCommand, "应用未认证或认证失败");
            return ;
        }
        JSONObject params = null;

        // A string that is not a JSON object leaves params null, which gets a toast and a fail
        // callback instead of running a command.
        try {
            params = new JSONObject(paras);
        } catch (JSONException e1) {
            e1.printStackTrace();
        }
        if(params == null){
            BottomToast.prepare("参数错误," + paras, 0).show();
            sendFailedResult(cmdId, nativeCommand, "参数格式错误");
            return;
        }

        try {
            // Each command class needs a public constructor taking (BrowserProxy, String, String)
            // and a public execute(JSONObject), because getConstructor and getMethod only find
            // public members. Any failure in lookup, construction or execute, the last wrapped by
            // invoke, lands in the catch blocks below, which only log, so the page gets no
            // callback from this path.
            Class commandClass = findClass(nativeCommand);
            Object instance = commandClass.getConstructor(BrowserProxy.class,
                    String.class, String.class).newInstance(this, cmdId,
                    nativeCommand);
            final Method m = commandClass.getMethod("execute",
                    JSONObject.class);
            if (m != null) {
                m.invoke(instance, params);
            }
        } catch (SecurityException e) {
            e.printStackTrace();
            AppLogger.error(TAG, "Exception:" + e.getLocalizedMessage());
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
            AppLogger.error(TAG, "Exception:" + e.getLocalizedMessage());
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
            AppLogger.error(TAG, "Exception:" + e.getLocalizedMessage());
        } catch (Exception e) {
            e.printStackTrace();
            AppLogger.error(TAG, "Exception:" + e.getLocalizedMessage());
        }
    }

    public void onDestroy() {
        iBeaconManager.stop();
    }

    /**
     * Scan results go to Whistle.__onScanCallback with no call id.
     */
    public void onScanResult(JSONObject jsonObject) {
        final String fullCmd = "javascript:Whistle.__onScanCallback(" + jsString(jsonObject) + ");";
        AppLogger.debug(TAG, "sendSucceedResult result:" + jsonObject + "   fullCmd:" + fullCmd);

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                evaluateJS(fullCmd);
            }
        });
    }

    public void onSearchBeacons(JSONArray beaconInfos) {
        // The beacon array is wrapped as {"beacons": [...]} before it is passed to
        // Whistle.__onSearchBeacons.
        JSONObject jo = new JSONObject();
        try {
            jo.put("beacons", beaconInfos);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        final String fullCmd = "javascript:Whistle.__onSearchBeacons(" + jsString(jo) + ");";
        AppLogger.debug(TAG, "sendSucceedResult result:" + jo + "   fullCmd:" + fullCmd);

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                evaluateJS(fullCmd);
            }
        });
    }

    /**
     * Always posts, even when already on the main thread, so the JavaScript runs after the current
     * call returns rather than inside it.
     */
    public void runOnUiThread(Runnable r) {
        mainHandler.post(r);
    }

    public void sendCancelResult(String cmdId, String cmdName, JSONObject result) {
        // Adds errMsg "<cmdName>:cancel" to the given result before sending it.
        CommonUtils.putString(result, KEY_ERR_MSG, cmdName + ":cancel");
        final String fullCmd = "javascript:Whistle.__onCommandCancelCallback(" + jsString(cmdId)
                + ", " + jsString(result) + ");";
        AppLogger.debug(TAG, "sendCancelResult   cmdId:" + cmdId + "   result:" + result
                + "   fullCmd:" + fullCmd);
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                evaluateJS(fullCmd);
            }
        });
    }

    public void sendFailedResult(String cmdId, String cmdName, String errorMsg) {
        // Passes code 0, which the four-argument form treats as no code, so the payload carries
        // only errMsg.
        sendFailedResult(cmdId, cmdName, 0, errorMsg);
    }

    public void sendProgressResult(String cmdId, String cmdName, JSONObject result) {
        // Progress updates carry the same "<cmdName>:ok" errMsg as a success; only the JavaScript
        // callback differs.
        CommonUtils.putString(result, KEY_ERR_MSG, cmdName + ":ok");
        final String fullCmd = "javascript:Whistle.__onCommandProgressCallback("
                + jsString(cmdId) + ", " + jsString(result) + ");";
        AppLogger.debug(TAG, "sendProgressResult   cmdId:" + cmdId + "   result:" + result
                + "   fullCmd:" + fullCmd);
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                evaluateJS(fullCmd);
            }
        });
    }

    public void sendSucceedResult(String cmdId, String cmdName, JSONObject result) {
        // Example: cmdId "7" and cmdName "chooseFile" give
        // javascript:Whistle.__onCommandSuccessCallback("7", "{\"errMsg\":\"chooseFile:ok\"}"), so
        // the page receives the result as a quoted string of JSON text.
        CommonUtils.putString(result, KEY_ERR_MSG, cmdName + ":ok");
        final String fullCmd = "javascript:Whistle.__onCommandSuccessCallback(" + jsString(cmdId)
                + ", " + jsString(result) + ");";
        AppLogger.debug(TAG, "sendSucceedResult   cmdId:" + cmdId + "   result:" + result
                + "   fullCmd:" + fullCmd);
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                evaluateJS(fullCmd);
            }
        });
    }

    public void setFullScreen(boolean isFullScreen) {
        context.setFullScreen(isFullScreen);
    }

    public void sendFailedResult(String cmdId, String cmdName, int errorCode, String errorMsg) {
        JSONObject result = new JSONObject();
        // errCode is written only when nonzero, so 0 can never reach the page as a code.
        if (errorCode != 0) {
            CommonUtils.putInt(result, KEY_ERR_CODE, errorCode);
        }
        CommonUtils.putString(result, KEY_ERR_MSG, errorMsg);
        final String fullCmd = "javascript:Whistle.__onCommandFailCallback(" + jsString(cmdId)
                + ", " + jsString(result) + ");";
        AppLogger.debug(TAG, "sendFailedResult   cmdId:" + cmdId + "   result:" + result
                + "   fullCmd:" + fullCmd);

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                evaluateJS(fullCmd);
            }
        });
    }

    /**
     * 不带错误信息的 取消事件回调
     */

    public void sendCancelResult(String cmdId, String cmdName) {
        // Same payload as the three-argument form, but built on a fresh object for commands that
        // have nothing else to report.
        JSONObject result = new JSONObject();
        CommonUtils.putString(result, KEY_ERR_MSG, cmdName + ":cancel");
        final String fullCmd = "javascript:Whistle.__onCommandCancelCallback(" + jsString(cmdId)
                + ", " + jsString(result) + ");";
        AppLogger.debug(TAG, "sendCancelResult   cmdId:" + cmdId + "   result:" + result
                + "   fullCmd:" + fullCmd);
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                evaluateJS(fullCmd);
            }
        });
    }

    /**
     * Passes no result callback, so any value the page's callback returns is discarded.
     */
    private void evaluateJS(String fullCmd) {
        webview.evaluateJavascript(fullCmd, null);
    }

    private static String jsString(Object value) {
        // quote turns any value into a double-quoted JSON string literal, including null, which
        // becomes "null". U+2028 and U+2029 are escaped as well, because JSON allows them raw but
        // JavaScript source before ES2019 reads them as line breaks that would end the literal.
        return JSONObject.quote(String.valueOf(value))
                .replace("\u2028", "\\u2028")
                .replace("\u2029", "\\u2029");
    }

    public enum OpenScanState {
        /**
         * Numeric types 1, 2 and 3 for scan outcomes, read through getType.
         */
        SUCCESS(1), FAILED(2), CANCEL(3);

        public int type;

        OpenScanState(int state) {
            type = state;
        }

        public int getType() {
            return type;
        }

    }

    public static final int REQUEST_CODE_SCAN_QR_CODE = 10000;
    public static final String KEY_PARAM = "param";
    public static final String KEY_FROM_JS_SDK = "from_js_sdk";
    public static final String KEY_FROM_SCAN_GUN = "key_from_scan_gun";
    public static final String CMD_SCAN_QR_CODE = "scanQRCode";
    public static final String CMD_SET_ORIENTATION = "setOrientation";

    /**
     * Prefix that wrapFileSchema adds to local file keys handed to the page.
     */
    public static final String URL_SCHEMA_WS = "wslocal://";
    public static final String URL_SCHEMA_WS_PARAMS_VIDEO = "&mediaType=video";
    public static final String URL_SCHEMA_WS_PARAMS_IMAGE = "&mediaType=image";

    /**
     * Keys of the payload that every command callback receives.
     */
    private static final String KEY_ERR_CODE = "errCode";
    private static final String KEY_ERR_MSG = "errMsg";
}
