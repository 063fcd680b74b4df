/*
 * Static helpers for views and drawing: converting dp to pixels, creating bitmaps with retries
 * when memory runs out, and animating a view's height. Others read the screen, status-bar and
 * content-area sizes, colour every match of a key in text, and parse short hex colours. The last
 * ones broadcast that an app is disabled and show a single-button notice about deleting it.
 */
package app.notice.util;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Bitmap.Config;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Point;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.prirarix.whistle.R;
import com.prirarix.whistle.common.entity.AppBean;
import com.prirarix.whistle.common.utils.WhistleUtils;

import app.listener.ContinuousClickListener;
import app.util2.LocalBroadcastUtils;

public class UiUtils {
    public static int dpToPx(float dp, Context context) {
        // The scale is dpi over the 160 baseline and the result is truncated, e.g. 10 dp at 480
        // dpi gives 30 px, and 1.5 dp at 240 dpi gives 2 px (2.25 truncated).
        return (int) (dp * (context.getResources().getDisplayMetrics().densityDpi / 160f));
    }

    public static Bitmap createBitmapSafe(int width, int height, Config config, int retryCount) {
        try {
            return Bitmap.createBitmap(width, height, config);

        } catch (OutOfMemoryError e) {
            Log.e("Tools :", "OutOfMemoryError :", e);
            // Each OutOfMemoryError requests a GC and retries with one fewer retry, so up to
            // retryCount + 1 attempts are made; null means every attempt failed.
            if (retryCount > 0) {
                System.gc();
                return createBitmapSafe(width, height, config, retryCount - 1);
            }
            return null;
        }
    }

    public static ValueAnimator animateHeight(final View view, final int from, final int to) {
        // The returned animator is not started, so the caller must start it. Each frame writes the
        // animated value into the layout height, so the view must already have layout params.
        final ValueAnimator va = ValueAnimator.ofInt(from, to);
        va.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                final int val = (Integer) valueAnimator.getAnimatedValue();
                final ViewGroup.LayoutParams lp = view.getLayoutParams();
                lp.height = val;
                view.setLayoutParams(lp);
            }
        });
        return va;
    }

    static {
        int densityDpi = Resources.getSystem().getDisplayMetrics().densityDpi;
    }

    public static final Canvas scratchCanvas = new Canvas();

    public static Point getScreenSize(Activity ctx) {
        DisplayMetrics dm = new DisplayMetrics();
        ctx.getWindowManager().getDefaultDisplay().getMetrics(dm);
        Point point = new Point();
        point.y = dm.heightPixels;
        point.x = dm.widthPixels;
        return point;
    }

    public static int getScreenWidth(Context ctx) {
        DisplayMetrics dm = new DisplayMetrics();
        WindowManager wm = (WindowManager) ctx.getSystemService(Context.WINDOW_SERVICE);
        wm.getDefaultDisplay().getMetrics(dm);
        return dm.widthPixels;
    }

    public static int getStatusBarHeight(Context ctx) {
        int result = 0;
        // Looks up the platform's status_bar_height dimension by name; the result is 0 when no
        // such resource exists.
        int resourceId = ctx.getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            result = ctx.getResources().getDimensionPixelSize(resourceId);
        }
        return result;
    }

    public static int getContentTop(Activity context) {
        Window win = context.getWindow();
        // The content frame's top is only meaningful after layout; before that getTop returns 0.
        int contentTop = win.findViewById(Window.ID_ANDROID_CONTENT).getTop();
        return contentTop;
    }

    public static CharSequence highlightText(Context context, String text, String key) {
        // When either string is null or empty, text is returned unchanged.
        if (!TextUtils.isEmpty(key) && !TextUtils.isEmpty(text)) {
            SpannableStringBuilder ssb = new SpannableStringBuilder(text);
            int pos = text.indexOf(key);
            // Every non-overlapping match is coloured because the search resumes at the end of
            // each match, e.g. key "aa" in "aaaa" colours 0–2 and 2–4.
            while (pos != -1) {
                ssb.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.app_theme_color)), pos, pos + key.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                pos = text.indexOf(key, pos + key.length());
            }
            return ssb;
        }
        return text;
    }

    public static int parseHexColor(String color) {
        // The short forms #RGB and #ARGB are expanded by doubling each digit, e.g. "#f0a" becomes
        // "#ff00aa". Other strings go straight to Color.parseColor, which throws on text it cannot
        // parse.
        if (color.startsWith("#") && (color.length() == 4 || color.length() == 5)) {
            final char[] c = new char[color.length() - 1];
            color.getChars(1, color.length(), c, 0);
            final StringBuilder sb = new StringBuilder();
            sb.append("#");
            for (char aC : c) {
                sb.append(aC).append(aC);
            }
            return Color.parseColor(sb.toString());
        }
        return Color.parseColor(color);
    }

    public static void showDeleteAppDialog(Context context, String appid, final View.OnClickListener clickListener) {
        AppBean appBean = new AppBean();
        // Only the id is set on the new AppBean, and the call always counts as coming from a
        // delete result, so the disable broadcast is always sent.
        appBean.setApp_id(appid);
        UiUtils.showDeleteConfirm(context, true, appBean, clickListener);
    }

    public static void showDeleteConfirm(final Context context, boolean isFromDelAppResult, AppBean app, final View.OnClickListener on) {
        if (isFromDelAppResult) {
            // The app id is broadcast before the dialog appears.
            LocalBroadcastUtils.sendActionWithData("com.prirarix.whistle.action_receive_app_disable", app.getApp_id());
        }
        WhistleUtils.showSingleButtonDialogRes(context, R.string.tips,
                app.isBusiness() ? R.string.tips_business_app_delete_from_ms : R.string.tips_app_delete_from_ms, R.string.ok, false, new ContinuousClickListener() {
                    @Override
                    public void onContinuousClick(View v) {
                        if (on != null) {
                            on.onClick(v);
                        }
                    }
                });
    }
}
