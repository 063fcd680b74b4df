/*
 * Opens a native image preview for a page request: reads the "current" URL and the "urls" array,
 * builds the list to show and the start position, then reports success to the callback. Null
 * parameters or JSON errors report failure and show a toast.
 */
package com.prirarix.whistle.module.browser.sdk;

import app.notice.util.CommonUtils;
import app.widget.BottomToast;
import browser.command.BrowserCommand;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PreviewImageCommand extends BrowserCommand {

    public PreviewImageCommand(BrowserProxy proxy, String cmdName, String callbackId) {
        super(proxy, cmdName, callbackId);
    }


    @Override
    public void execute(JSONObject params) {
        if (params == null) {
            sendFailedResult("参数错误");
            BottomToast.showText(proxy.getBrowser(),"参数错误");
        } else {
            try {
                // A missing "current" or "urls" key throws JSONException, which the catch below
                // handles.
                String current = (String) params.get("current");
                JSONArray jsonArray = params.getJSONArray("urls");
                int index = -1;
                ArrayList<String> list = new ArrayList<>();
                for (int i = 0; i < jsonArray.length(); i++) {
                    String imageUrl = (String) jsonArray.get(i);
                    // If the URL appears more than once, the last match wins: "b" in ["b","a","b"]
                    // gives index 2.
                    if (current.equals(imageUrl)) {
                        index = i;
                    }
                    list.add(imageUrl);
                }
                // Example: "x" with ["a","b"] gives ["x","a","b"] and index 0.
                if (index == -1) {
                    // 当前图片不在列表中时放到最前面
                    list.add(0, current);
                    index = 0;
                }
                CommonUtils.openImagePreview(proxy.getBrowser(),list, null, index, true);
                sendSucceedResult(new JSONObject());
            } catch (JSONException e) {
                e.printStackTrace();
                sendFailedResult("参数错误");
                BottomToast.showText(proxy.getBrowser(),"参数错误");
            }
        }
    }
}
