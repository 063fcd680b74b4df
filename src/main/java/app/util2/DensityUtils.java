/*
 * Static display helpers built on the application context. The static fields are read once when
 * the class loads, so BaseApplication.instance must be set before any member is first used.
 * Because density is truncated, a density of 2.75 is stored as 2.
 */
package app.util2;

import android.content.Context;
import android.graphics.Point;
import android.graphics.drawable.GradientDrawable;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import com.prirarix.baselib.BaseApplication;
import com.prirarix.whistle.R;

/**
 * Screen sizes and dp conversion, plus the rounded tag backgrounds drawn in the theme colour.
 */
public class DensityUtils {
    public static Context appContext = BaseApplication.instance;

    /**
     * The display density, rounded down to a whole number.
     */
    public static int density = (int) appContext.getResources().getDisplayMetrics().density;

    /**
     * Loaded once, so a later theme or configuration change does not update it.
     */
    public static int themeColor = appContext.getResources().getColor(R.color.app_theme_color);

    public static int dpToPx(float dp, Context context) {
        // Adding 0.5 before the int cast rounds to the nearest pixel: 10 dp at density 2.75 is
        // 27.5, which becomes 28.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static Point getScreenSize(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return new Point(metrics.widthPixels, metrics.heightPixels);
    }

    public static int getStatusBarHeight(Context context) {
        int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        // getIdentifier returns 0 when the resource does not exist, so the height falls back to 0.
        return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
    }

    /**
     * A rectangle with corners of radiusDp, filled with color at alpha (0-255).
     */
    public static GradientDrawable createRoundedDrawable(int color, int radiusDp, int alpha) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setShape(GradientDrawable.RECTANGLE);
        // The radius is converted from dp with the application context, not with a caller's
        // context.
        drawable.setCornerRadius(dpToPx(radiusDp, appContext));
        drawable.setColor(color);
        drawable.setAlpha(alpha);
        return drawable;
    }
}
