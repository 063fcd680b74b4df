/*
 * Opens a full-screen menu popup over a notice's detail screen, then dismisses the popup that held
 * the tapped control. The handler sizes the new popup to the display and inflates its content. It
 * wires the close button and the other children to dismiss it, and staggers the children's
 * appearance through delayed runnables. Before showing the popup at the bottom of the main panel,
 * it sets a shrunken, blurred screenshot of the activity as its background.
 */
package app.notice.listener;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import com.prirarix.whistle.R;
import com.prirarix.whistle.common.entity.NoticeBean;
import com.prirarix.whistle.module.notice.view.NoticeDetailActivity;

import app.notice.ui.NoticeMorePopupWindow;
import app.notice.ui.PopupClickListener;
import app.notice.ui.SlideInRunnable;
import app.notice.util.AppLogger;
import app.text.TextHelper;
import app.notice.util.CommonUtils;

public class NoticeMorePopupClickListener implements View.OnClickListener {

    private final NoticeDetailActivity activity;
    private final PopupWindow window;

    public NoticeMorePopupClickListener(NoticeDetailActivity activity,
                                        PopupWindow window) {
        this.activity = activity;
        this.window = window;
    }

    @Override
    public void onClick(View view) {
        NoticeBean notice = activity.notice;
        NoticeMorePopupWindow popup = new NoticeMorePopupWindow(activity, notice);
        Rect rect = new Rect();
        popup.activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);
        DisplayMetrics metrics = new DisplayMetrics();
        popup.activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        // Width and height come from the default display's metrics, so the popup covers the whole
        // screen.
        popup.width = metrics.widthPixels;
        popup.height = metrics.heightPixels;
        popup.setWidth(popup.width);
        popup.setHeight(popup.height);
        RelativeLayout mainPanel = activity.mainPanel;
        popup.contentLayout = (RelativeLayout) LayoutInflater.from(popup.activity)
                .inflate(R.layout.center_music_more_window, null);
        popup.setContentView(popup.contentLayout);

        ImageView closeView = (ImageView) popup.contentLayout.findViewById(R.id.center_music_window_close);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        // Margins of 200 are raw pixels, not dp; they place the close button below the tv_qq view,
        // centred horizontally.
        params.bottomMargin = 200;
        params.addRule(RelativeLayout.BELOW, R.id.tv_qq);
        params.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
        params.topMargin = 200;
        closeView.setLayoutParams(params);
        closeView.setOnClickListener(new PopupClickListener(popup));
        // The popup itself is the click listener here and for the children below, so a tap on the
        // dismiss area or on any item reaches the popup's own onClick.
        popup.contentLayout.findViewById(R.id.rl_dismiss).setOnClickListener(popup);

        // 除关闭按钮外的子视图依次延迟显示
        ViewGroup content = popup.contentLayout;
        for (int i = 0; i < content.getChildCount(); i++) {
            View child = content.getChildAt(i);
            if (child.getId() != R.id.center_music_window_close) {
                child.setOnClickListener(popup);
                child.setVisibility(View.INVISIBLE);
                // The delay uses the child's index, which also counts the skipped close button, so
                // the child at index 3 starts after 150 ms; each child stays INVISIBLE until its
                // runnable runs.
                popup.handler.postDelayed(new SlideInRunnable(popup, child), i * 50);
            }
        }

        // 截取当前界面，缩小并模糊后作为弹窗背景
        Resources resources = popup.activity.getResources();
        Bitmap blurred = popup.blurredBackground;
        // Computed only when the popup holds no blurred bitmap yet.
        if (blurred == null) {
            long startTime = System.currentTimeMillis();
            View decorView = popup.activity.getWindow().getDecorView();
            decorView.setDrawingCacheEnabled(true);
            decorView.buildDrawingCache(true);
            popup.screenshot = decorView.getDrawingCache();
            // The bitmap is one eighth of the screenshot in each dimension, so 1080 by 1920
            // becomes 135 by 240. Scaling the canvas by 0.125 draws the whole screenshot into it
            // with bitmap filtering, so the blur works on far fewer pixels.
            popup.blurredBackground = Bitmap.createBitmap((int) (popup.screenshot.getWidth() / 8.0F),
                    (int) (popup.screenshot.getHeight() / 8.0F), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(popup.blurredBackground);
            canvas.scale(0.125F, 0.125F);
            Paint paint = new Paint();
            paint.setFlags(Paint.FILTER_BITMAP_FLAG);
            canvas.drawBitmap(popup.screenshot, 0.0F, 0.0F, paint);
            // Blurred with a radius argument of 4; the start time taken above gives the elapsed
            // milliseconds for the debug log.
            popup.blurredBackground = CommonUtils.blur(popup.blurredBackground, 4, true);
            AppLogger.debug(popup.tag,
                    TextHelper.newStringBuilder("blur time is:").append(System.currentTimeMillis() - startTime).toString());
            blurred = popup.blurredBackground;
        }
        popup.setBackgroundDrawable(new BitmapDrawable(resources, blurred));
        popup.setOutsideTouchable(true);
        popup.setFocusable(true);
        popup.showAtLocation(mainPanel, Gravity.BOTTOM, 0, 0);
        // The source popup is dismissed only after the new one is shown.
        window.dismiss();
    }
}
