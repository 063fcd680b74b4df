/*
 * Collects the settings for a text-entry screen and starts ContentInputActivity for a result.
 * Callers set the public fields, call putIntentExtras to copy them into the intent made in the
 * constructor, and then call startForResult. The fields are copied only when putIntentExtras runs,
 * so later changes need another call. The launch goes through the top-level activity, which must
 * implement ActivityHost and receives resultListener.
 */
package app.content.input;

import android.app.Activity;
import android.content.Intent;
import android.preference.PreferenceManager;

import com.prirarix.whistle.common.utils.WhistleUtils;
import com.prirarix.whistle.module.input.ContentInputActivity;

import lib.base.core.host.ActivityHost;
import app.notice.util.AppLogger;

public class ContentInputLauncher {
    public Activity activity;
    public Intent intent;
    /**
     * Every field below stays at its default in the intent unless it is set before
     * putIntentExtras.
     */
    public String title = "";
    public String hintText = "";
    public String actionName = "";
    /**
     * Integer.MAX_VALUE effectively means no length limit.
     */
    public int maxTextLength = Integer.MAX_VALUE;
    public String content = "";
    public int canCommitNull = 0;
    public boolean canTurnLine = true;
    public int requestCode = 0;
    /**
     * Stays null unless set, so the GroupId extra is null by default.
     */
    public String groupId;
    public PreferenceManager.OnActivityResultListener resultListener;

    public ContentInputLauncher(Activity activity) {
        this.activity = activity;
        intent = new Intent(activity, ContentInputActivity.class);
    }

    /**
     * Returns this so it can be chained before startForResult; Tips, isSingleLine, wrapContent,
     * isLimitInput and KEY_TEXT_STYLE are always fixed values.
     */
    public ContentInputLauncher putIntentExtras() {
        intent.putExtra("KEY_TEXT_STYLE", 0);
        intent.putExtra("Title", title);
        intent.putExtra("HintText", hintText);
        intent.putExtra("ActionName", actionName);
        intent.putExtra("Tips", "");
        intent.putExtra("isSingleLine", false);
        intent.putExtra("canCommitNull", canCommitNull);
        intent.putExtra("canTurnLine", canTurnLine);
        intent.putExtra("MaxTextLength", maxTextLength);
        intent.putExtra("Content", content);
        intent.putExtra("requestCode", requestCode);
        intent.putExtra("GroupId", groupId);
        intent.putExtra("wrapContent", false);
        intent.putExtra("isLimitInput", false);
        return this;
    }

    public void startForResult() {
        Activity rootActivity = activity;
        AppLogger.debug(WhistleUtils.logTag, "getRootActivity  enter   act : " + rootActivity);
        // Walks up the parent chain until it reaches an activity that is not embedded in another
        // one.
        while (rootActivity.isChild()) {
            rootActivity = rootActivity.getParent();
        }
        // The cast throws ClassCastException if that top-level activity is not an ActivityHost.
        AppLogger.debug(WhistleUtils.logTag, "getRootActivity  leave   result : " + rootActivity);
        ((ActivityHost) rootActivity).startActivityForResult(intent, requestCode, resultListener);
    }

}
