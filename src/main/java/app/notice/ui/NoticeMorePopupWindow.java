/*
 * Every click the popup handles goes through onClick, which may start a share chooser and always
 * calls hideView. hideView animates the items away and posts a delayed dismiss on handler, and
 * dismiss turns off the decor view's drawing cache.
 */
package app.notice.ui;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import com.prirarix.whistle.R;
import com.prirarix.whistle.common.entity.NoticeBean;

/**
 * Full-screen "more" popup of a notice over a blurred screenshot of the screen. Its owner fills in
 * the content and background; tapping a share item shares the notice title, and any tap slides
 * the items out and closes the popup.
 */
public class NoticeMorePopupWindow extends PopupWindow implements View.OnClickListener {
    public String tag = "NoticeMorePopupWindow";
    public Activity activity;
    public NoticeBean notice;
    public int width;
    public int height;
    public RelativeLayout contentLayout;
    /** The decor view's drawing cache when the popup was opened. */
    public Bitmap screenshot;
    public Bitmap blurredBackground;
    /**
     * Uses the looper of the constructing thread, so the popup must be built on the UI thread for
     * the delayed dismiss.
     */
    public Handler handler = new Handler();

    public NoticeMorePopupWindow(Activity activity, NoticeBean notice) {
        super(activity);
        this.activity = activity;
        this.notice = notice;
    }

    @Override
    public void onClick(View v) {
        // Sends the notice title as plain text through a system chooser that has no title.
        if (v.getId() == R.id.tv_qq) {
            Intent intent = new Intent(Intent.ACTION_SEND);
            intent.setType("text/plain");
            intent.putExtra(Intent.EXTRA_TEXT, notice.getTitle());
            activity.startActivity(Intent.createChooser(intent, null));
        }
        hideView(contentLayout);
    }

    /** Slides the children of view down out of sight, then closes the popup. */
    public void hideView(View view) {
        ViewGroup group = (ViewGroup) view;
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            // The close control stays put while the other children drop 600 px over 200 ms, each
            // starting 50 ms after the previous one; view must be a ViewGroup.
            if (child.getId() != R.id.center_music_window_close) {
                ObjectAnimator animator = ObjectAnimator.ofFloat(child, "translationY", 0f, 600f);
                animator.setDuration(200);
                animator.setStartDelay(i * 50L);
                animator.start();
            }
        }
        // With 4 children the last starts at 150 ms and ends at 350, and dismiss runs at 400. The
        // isShowing check keeps repeated taps from dismissing twice.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (isShowing()) dismiss();
            }
        }, 200 + group.getChildCount() * 50L);
    }

    @Override
    public void dismiss() {
        super.dismiss();
        // The screenshot belongs to the decor view's drawing cache, which is released here.
        activity.getWindow().getDecorView().setDrawingCacheEnabled(false);
        screenshot = null;
    }
}
