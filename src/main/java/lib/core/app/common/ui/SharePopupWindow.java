/*
 * A PopupWindow that is also the click listener of its own items. The QQ item shares the app link
 * through the project's share helper, and every click then dismisses the window. The share's
 * outcome is only logged under TAG. The layout, the screen size and the two bitmaps are held as
 * fields for the code that builds the content.
 */
package lib.core.app.common.ui;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import com.prirarix.whistle.R;
import com.prirarix.whistle.common.utils.WhistleUtils;

import java.util.HashMap;

import app.notice.util.AppLogger;
import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;

/**
 * Full-screen share sheet over a blurred screenshot (AboutActivity builds its content): tapping a
 * share target shares the app's download page to it, any other tap closes the sheet.
 */
public class SharePopupWindow extends PopupWindow implements View.OnClickListener {
    public static final String TAG = SharePopupWindow.class.getSimpleName();
    /**
     * The page the app is shared with; AboutActivity's QR code points at it too.
     */
    public static final String APP_LINK = "https://download.example/app/index.html";

    public final Activity activity;
    /**
     * Bound to the main looper, so work posted through it runs on the UI thread whichever thread
     * posts it.
     */
    public final Handler handler = new Handler(Looper.getMainLooper());
    public RelativeLayout contentLayout;
    public int screenWidth;
    public int screenHeight;
    public Bitmap screenshot;
    public Bitmap blurredBackground;

    public SharePopupWindow(Activity activity) {
        super(activity);
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // Only the QQ item shares; any other id, including the background, just closes the sheet.
        if (v.getId() == R.id.tv_qq) {
            share("QQ");
        }
        // This runs for every click, so the sheet closes whether or not a share started.
        dismiss();
    }

    public void share(String platform) {
        // Shares the app name as the title, APP_LINK as the link and share_text as the text. Two
        // further arguments are passed as null, and platform names the target.
        WhistleUtils.shareToPlatform(activity, activity.getString(R.string.whistle_app_name), APP_LINK,
                activity.getString(R.string.share_text), null, null, new PlatformActionListener() {
                    @Override
                    public void onComplete(Platform platform, int action, HashMap<String, Object> result) {
                        // Outcomes are only written to the log; nothing is shown to the user from
                        // here.
                        AppLogger.debug(TAG, "share complete");
                    }

                    @Override
                    public void onError(Platform platform, int action, Throwable throwable) {
                        AppLogger.debug(TAG, "share error " + throwable);
                    }

                    @Override
                    public void onCancel(Platform platform, int action) {
                        AppLogger.debug(TAG, "share cancel");
                    }
                }, platform);
    }
}
