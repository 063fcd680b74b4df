/*
 * When the robot guide dialog is dismissed, logs the event and saves RobotGuide's static category
 * list and question cache to disk. Each save runs as its own task on the application's worker
 * handler. A save is skipped when its collection is empty or RobotGuide's context is null.
 */
package app.chat.robot;

import android.content.Context;
import android.content.DialogInterface;

import com.prirarix.whistle.common.app.WhistleApplication;
import com.prirarix.whistle.module.chat.model.RobotQBean;
import com.prirarix.whistle.module.chat.utils.RobotGuide;

import app.notice.util.AppLogger;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

public final class RobotGuideDismissListener implements DialogInterface.OnDismissListener {
    public static final RobotGuideDismissListener INSTANCE = new RobotGuideDismissListener();

    @Override
    public final void onDismiss(DialogInterface dialogInterface) {
        AppLogger.info(RobotGuide.TAG, "       dialog dismiss ");
        ArrayList<RobotGuide.CategoryBean> list = RobotGuide.categories;
        if (!list.isEmpty()) {
            Context context = RobotGuide.context;
            if (context != null) {
                // The task keeps this same list object and serializes it only when the worker runs
                // it, so edits made before then are saved too.
                WhistleApplication.instance.workerHandler.post(new SaveGuideTabTask(context, list));
            }
        }
        LinkedHashMap<String, List<RobotQBean>> linkedHashMap = RobotGuide.questionCache;
        if (!linkedHashMap.isEmpty()) {
            Context context2 = RobotGuide.context;
            if (context2 != null) {
                // The question map is saved by its own task, under a different cache key from the
                // categories.
                WhistleApplication.instance.workerHandler.post(new SaveGuideQuestionTask(context2, linkedHashMap));
            }
        }
    }
}
