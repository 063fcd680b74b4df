/*
 * Pauses and resumes the banner's auto-advance messages around touches. ACTION_DOWN (0) and
 * ACTION_MOVE (2) remove pending what == 1 messages. ACTION_UP (1) and ACTION_CANCEL (3) post one
 * 3500 ms later.
 */
package app.telvetro;

import android.view.MotionEvent;
import android.view.View;

import com.prirarix.whistle.common.widget.TelveTro.TelveTroView;

import kotlin.jvm.internal.Intrinsics;

public final class BannerTouchListener implements View.OnTouchListener {
    public final TelveTroView banner;

    public BannerTouchListener(TelveTroView banner) {
        this.banner = banner;
    }

    @Override
    public final boolean onTouch(View v, MotionEvent event) {
        TelveTroView telveTroView = this.banner;
        int i = TelveTroView.DEFAULT_POSITION;
        Intrinsics.checkNotNullParameter(telveTroView, "this$0");
        if (event.getAction() == 0) {
            telveTroView.handler.removeMessages(1);
        } else if (event.getAction() == 1) {
            // Nothing removes existing messages before this post; the removal on DOWN and MOVE
            // normally leaves none pending.
            telveTroView.handler.sendEmptyMessageDelayed(1, 3500);
        } else if (event.getAction() == 2) {
            telveTroView.handler.removeMessages(1);
        } else if (event.getAction() == 3) {
            telveTroView.handler.sendEmptyMessageDelayed(1, 3500);
        }
        // Returning false leaves the touch unconsumed, so the ViewPager still receives it and can
        // swipe.
        return false;
    }
}
