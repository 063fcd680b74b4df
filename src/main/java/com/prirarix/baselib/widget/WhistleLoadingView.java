/*
 * Covers a content area with one state view chosen by an int: 0 empty, 1 loading after a 500 ms
 * delay, 2 and 4 network failure, 3 loading at once, 5 service failure. setState swaps in the
 * matching child and click handler. Delayed loading posts showLoadingRunnable on the shared
 * handler, so a load that ends within 500 ms never shows the spinner. The overridden setVisibility
 * maps VISIBLE to a loading state and anything else to reset. Internal code calls
 * super.setVisibility to bypass that mapping. Retry and empty taps reach the ManageListener
 * through ContinuousClickHandler.
 */
package com.prirarix.baselib.widget;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;

import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;

import com.prirarix.baselib.BaseApplication;
import com.prirarix.baselib.R;

import app.listener.ContinuousClickListener;
import app.notice.util.AppLogger;
import app.widget.EmptyStateView;

public class WhistleLoadingView extends FrameLayout {

    public static final String TAG = WhistleLoadingView.class.getSimpleName();
    public LoadingView loadingView;
    public EmptyStateView emptyView;
    public FailedView failedView;

    public ManageListener manageListener;

    // -1 表示尚未设置状态
    public int state = -1;
    public Context context;
    public Handler handler;
    /**
     * True from when showLoadingRunnable is posted until it runs or is removed; reset reads it to
     * cancel the post.
     */
    public boolean delayPending = false;
    public Runnable showLoadingRunnable = new Runnable() {
        @Override
        public void run() {
            delayPending = false;
            if (getVisibility() != View.VISIBLE || loadingView != null) {
                // Rechecking the state means a switch to any other state during the wait keeps the
                // spinner from appearing.
                if (state == 1) {
                    AppLogger.debug(TAG, "show loading view before 500 ms");
                    WhistleLoadingView.super.setVisibility(View.VISIBLE);
                    if (loadingView != null) {
                        ViewParent parent = loadingView.getParent();
                        // addView throws if the child already has a parent, so loadingView is
                        // detached first.
                        if (parent instanceof ViewGroup) {
                            ((ViewGroup) parent).removeView(loadingView);
                        }
                    }
                    addView(loadingView);
                }
            }
        }
    };
    public int networkErrorIcon = R.drawable.icon_network_un_connected;
    public int serviceErrorIcon = R.drawable.icon_service_un_connected;

    public WhistleLoadingView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public WhistleLoadingView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        // Every post and removal of showLoadingRunnable goes through this one handler, so
        // removeCallbacks can find the post.
        handler = BaseApplication.instance.mainHandler;
        loadingView = new LoadingView(this.context, null);
        emptyView = new EmptyView(this.context, null);
        failedView = new FailedView(this.context, null);

        //拦截事件
        setClickable(true);
    }

    public void reset() {
        if (delayPending) {
            handler.removeCallbacks(showLoadingRunnable);
            delayPending = false;
        }

        removeChildren();
        // super bypasses the override below, which would call reset again.
        super.setVisibility(View.GONE);
        state = -1;
    }

    @Override
    public void setVisibility(int visibility) {
        if (visibility == View.VISIBLE) {
            if (state == -1) {
                state = 1;
            }
            // An unset or delayed-loading state uses the 500 ms delay. Any other state shows
            // loading at once and replaces the current child, while state keeps its value.
            setLoadingState(state != 1);
        } else {
            reset();
        }
    }

    public void setState(int nextState) {
        if (nextState == 1 && state == 1) { //当前状态和下一个状态都是加载中，则不做响应
            AppLogger.debug(TAG, "setState    current state and next is both loading, so ignore this action");
            return;
        } else if (nextState != 1) {
            // Non-loading states become visible at once; a delayed load keeps the current
            // visibility until the runnable shows it.
            super.setVisibility(View.VISIBLE);
        }

        if (nextState != 1 && state == 1 &&
                delayPending && getVisibility() != View.VISIBLE) {
            AppLogger.debug(TAG, "setState    current state is loading, and is waiting for 500ms to run. " +
                    "but the next state is " + nextState + ", so remove the delayed runnable");
            handler.removeCallbacks(showLoadingRunnable);
            delayPending = false;
        }

        // Stored before the switch, so a pending runnable that fires later sees the new state and
        // does nothing.
        state = nextState;

        switch (nextState) {
            case 3: // 立即显示加载
                setLoadingState(true);
                break;
            case 2: // 网络错误
            case 4:
                removeChildren();
                // Both network states use handler type 2, which, like 4 and 5, ends in
                // onRetryClick; a new handler is made on each call.
                failedView.setFailedClickListener(new ContinuousClickHandler(2));
                failedView.setFailedImage(networkErrorIcon);
                failedView.setText(context.getResources().getString(R.string.network_not_available));
                failedView.setBtnText(context.getResources().getString(R.string.retry_again));
                addView(failedView);
                break;
            case 1: // 延迟显示加载
                setLoadingState(false);
                break;
            case 0: // 空数据
                removeChildren();
                emptyView.setEmptyClickListener(new ContinuousClickHandler(0));
                // emptyView is read here each time, so a view given to setEmptyView is used from
                // the next state 0 onward.
                addView((View) emptyView);
                break;
            case 5: // 超时错误提示
                removeChildren();
                if (failedView == null) {
                    failedView = new FailedView(context, null);
                }
                failedView.setFailedImage(serviceErrorIcon);
                failedView.setText(context.getResources().getString(R.string.service_unavailable_wording));
                failedView.setBtnText(context.getResources().getString(R.string.retry_once));
                failedView.setFailedClickListener(new ContinuousClickHandler(5));
                addView(failedView);
                break;
        }
    }

    public final void removeChildren() {
        if (getChildCount() > 0) {
            removeAllViews();
        }
    }

    private void setLoadingState(boolean immediate) {
        // The previous state's view is removed first, whether loading shows now or later.
        removeChildren();
        if (immediate) {
            addView(loadingView);
        } else {
            delayPending = true;
            // A later setState or reset can cancel this post before it runs.
            handler.postDelayed(showLoadingRunnable, 500);
        }
    }

    public void setOnManageListener(ManageListener manageListener) {
        this.manageListener = manageListener;
    }

    public void setLoadingWording(String msg) {
        loadingView.setLoadingText(msg);
    }

    public void setEmptyWording(@StringRes int emptyWording) {
        emptyView.setEmptyWording(emptyWording);
    }

    public void setEmptyWording(String emptyWording) {
        emptyView.setEmptyWording(emptyWording);
    }

    public void setEmptyBtnText(@StringRes int emptyBtnText) {
        emptyView.setEmptyBtnText(emptyBtnText);
    }

    public void setEmptyBtnText(String emptyBtnText) {
        emptyView.setEmptyBtnText(emptyBtnText);
    }

    public void setEmptyBtnVisible(boolean isVisible) {
        emptyView.setEmptyBtnVisible(isVisible);
    }

    public void setFailedBtnVisible(boolean show) {
        failedView.setBtnVisible(show);
    }

    public void setEmptyImage(@DrawableRes int res) {
        emptyView.setEmptyImage(res);
    }

    public void setEmptyDes(String des){
        emptyView.setEmptyDes(des);
    }

    public void setTimeoutImgRes(@DrawableRes int res) {
        failedView.setFailedImage(res);
    }

    public void setEmptyView(EmptyStateView emptyView) {
        this.emptyView = emptyView;
    }

    /**
     * Click listener tagged with the state it was made for. Types 2, 4 and 5 call onRetryClick, 0
     * calls onEmptyClick, and any other type does nothing, as does a null manageListener.
     */
    public class ContinuousClickHandler extends ContinuousClickListener {
        public int type;

        public ContinuousClickHandler(int type) {
            super();
            this.type = type;
        }

        @Override
        public void onContinuousClick(View v) {
            switch (type) {
                case 2:
                case 4:
                case 5:
                    if (manageListener != null) {
                        manageListener.onRetryClick(v);
                    }
                    break;
                case 0:
                    if (manageListener != null) {
                        manageListener.onEmptyClick(v);
                    }
                    break;
            }
        }
    }

    public interface ManageListener {
        void onRetryClick(View v);

        void onEmptyClick(View v);
    }

    /**
     * Adapter with an empty onEmptyClick, so a subclass only has to implement onRetryClick.
     */
    public static abstract class EmptyManageListener implements ManageListener {

        @Override
        public void onEmptyClick(View v) {

        }
    }
}
