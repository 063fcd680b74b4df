package app.notice.listener;

import android.view.View;

import app.notice.util.UiUtils;
import app.notice.util.CommonUtils;

public class ScrollToFocusRunnable implements Runnable{

    public final KeyboardResizeListener holder;

    public ScrollToFocusRunnable(KeyboardResizeListener holder) {
        this.holder = holder;
    }

    @Override
    public void run() {
        if (null != holder.activity.getCurrentFocus()) {
            if (holder.activity.getCurrentFocus() != holder.activity.editTexts[0]) {
                holder.activity.contentPanel.getLocationOnScreen(holder.screenPosition);
                // For example, a panel top at 800 px, a 60 px status bar and 56 dp as 168 px at 3x
                // density give 572, so the view scrolls 572 px; zero or negative means no scroll.
                holder.activity.counter = holder.screenPosition[1] - UiUtils.getStatusBarHeight(holder.activity.context) - CommonUtils.dpToPx(holder.activity.context, 56.0F);
                if (holder.activity.counter > 0) {
                    holder.activity.scrollView.smoothScrollBy(0, holder.activity.counter);
                }
            }
        }
        holder.activity.hideInputButton.setVisibility(View.VISIBLE);
    }
}
