/*
 * Drives a banner's automatic paging: each message with what == 1 moves the ViewPager forward one
 * page and posts the next such message 3500 ms later on the same handler, keeping the cycle going
 * until something removes it.
 */
package app.telvetro;

import android.os.Handler;
import android.os.Message;

import androidx.viewpager.widget.ViewPager;

import com.prirarix.whistle.common.widget.TelveTro.TelveTroView;

import kotlin.jvm.internal.Intrinsics;

public final class BannerHandlerCallback implements Handler.Callback {
    public final TelveTroView banner;

    public BannerHandlerCallback(TelveTroView banner) {
        this.banner = banner;
    }

    @Override
    public final boolean handleMessage(Message it) {
        TelveTroView telveTroView = this.banner;
        int i = TelveTroView.DEFAULT_POSITION;
        Intrinsics.checkNotNullParameter(telveTroView, "this$0");
        Intrinsics.checkNotNullParameter(it, "it");
        if (it.what == 1) {
            ViewPager viewPager = telveTroView.viewPager;
            // Throws if the banner has no ViewPager yet.
            Intrinsics.checkNotNull(viewPager);
            viewPager.setCurrentItem(viewPager.getCurrentItem() + 1);
            it.getTarget().sendEmptyMessageDelayed(1, 3500);
        }
        // Returning false lets the Handler's own handleMessage run after this callback.
        return false;
    }
}
