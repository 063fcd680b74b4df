/*
 * Wraps an AdapterView or ScrollView in a vertical layout and adds a header that starts hidden
 * above it by a negative top margin equal to the header's measured height. onInterceptTouchEvent
 * measures the drag from the DOWN point and claims the gesture when the inner view is at its top,
 * setting pullDirection. onTouchEvent then moves the header margin by each step scaled by
 * movePercent and swaps the arrow animation and prompt text. On release it either hides the header
 * again or pins it at margin 0 and calls the header listener; a pull with pullDirection 0 is
 * judged by the footer's top margin and calls the footer listener. The footer is created in
 * onFinishInflate, so the footer fields are null until the XML children have been inflated.
 */
package com.prirarix.whistle.common.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import com.prirarix.whistle.R;

import java.text.SimpleDateFormat;

public class PullToRefreshView extends LinearLayout {
    /**
     * Holds one of the RefreshState values; it starts at 0, which is none of them, until the first
     * pull.
     */
    public int                    headerState;                                                      // 下拉头部回滚的状态
    /**
     * Only ever set to LOADING here, on a long enough footer release; while it equals LOADING,
     * onInterceptTouchEvent claims no drags.
     */
    public int                    footerState;

    // 实现了两个常用的Listener
    public OnHeaderRefreshListener headerListener; // 下拉刷新监听器
    public OnFooterRefreshListener footerListener; // 上拉加载监听器

    public LayoutInflater         inflater;

    public View                   headerView;       // 下拉头部
    public ImageView              headerImage;      // 刷新图标
    public ProgressBar            headerProgress;   // 刷新进度条界面
    public TextView               headerText;       // 刷新提示
    public TextView               headerLastUpdatedText; // 上次刷新时间

    public View                   footerView;       // 加载更多
    public ImageView              footerImage;      // 加载图标
    public ProgressBar            footerProgress;   // 加载进度条
    public TextView               footerText;       // 加载提示

    public RotateAnimation        flipAnimation;    // 向上转 的动画
    public RotateAnimation        reverseFlipAnimation; // 向下转 的动画

    public int                    headerHeight;     // 下拉头部的高度
    public int                    footerHeight;     // 上拉加载更多的高度
    /**
     * 1 marks a header (downward) pull and 0 a footer pull; only onInterceptTouchEvent sets it,
     * and the default is 0.
     */
    public int                    pullDirection;    // 上拉、下拉的标识
    public AdapterView<?>         adapterView;      // AdapterView
    public ScrollView             scrollView;       // ScrollView
    /**
     * Fraction of finger travel applied to the header margin: at 0.3 a 100 px drag moves the
     * header 30 px.
     */
    public float                  movePercent;      // 移动的系数

    /**
     * Raw screen Y; onInterceptTouchEvent sets it only on DOWN, so its deltas run from the press
     * point, while onTouchEvent updates it on every MOVE, so its deltas are per event.
     */
    public int                    lastTouchY;       // 上次点击的y坐标

    public PullToRefreshView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        new SimpleDateFormat("yyyy/MM/dd/ HH:mm:ss");
        // 设置动画
        movePercent = 0.3f;
        // Turns the arrow from 0 to -180 degrees about its own centre; fillAfter keeps the final
        // angle after the 250 ms run, so the arrow stays flipped.
        flipAnimation = new RotateAnimation(0, -180, RotateAnimation.RELATIVE_TO_SELF, 0.5f,
                RotateAnimation.RELATIVE_TO_SELF, 0.5f);
        flipAnimation.setInterpolator(new LinearInterpolator());
        // 动画时间
        flipAnimation.setDuration(250);
        flipAnimation.setFillAfter(true);
        reverseFlipAnimation = new RotateAnimation(-180, 0, RotateAnimation.RELATIVE_TO_SELF,
                0.5f, RotateAnimation.RELATIVE_TO_SELF, 0.5f);
        reverseFlipAnimation.setInterpolator(new LinearInterpolator());
        reverseFlipAnimation.setDuration(250);
        reverseFlipAnimation.setFillAfter(true);
        // 顶部头布局
        inflater = LayoutInflater.from(getContext());
        headerView = inflater.inflate(R.layout.refresh_header, this, false);
        headerImage = (ImageView) headerView.findViewById(R.id.pull_to_refresh_image);
        headerText = (TextView) headerView.findViewById(R.id.pull_to_refresh_text);
        headerLastUpdatedText = (TextView) headerView.findViewById(R.id.pull_to_refresh_updated_at);
        headerProgress = (ProgressBar) headerView.findViewById(R.id.pull_to_refresh_progress);
        // The header is measured before any layout pass so its height is known in time to hide it
        // with the margin.
        measureView(headerView);
        headerHeight = headerView.getMeasuredHeight();
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT,
                headerHeight);
        // 设置topMargin的值为负的header View高度,即将其隐藏在最上方
        params.topMargin = -headerHeight;
        // The header is added in the constructor, before the XML children are inflated, so it
        // becomes child 0 above them.
        addView(headerView, params);
    }

    private int getFooterTopMargin() {
        return ((LinearLayout.LayoutParams) footerView.getLayoutParams()).topMargin;
    }

    private int getHeaderTopMargin() {
        return ((LinearLayout.LayoutParams) headerView.getLayoutParams()).topMargin;
    }

    /**
     * 设置尾布局的topMargin
     *
     * @param bottomMargin
     *            距离（负数）
     */
    private void setFooterBottomMargin(final int bottomMargin) {
        // Writes the footer's topMargin; a negative value pulls the footer up over the content.
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) footerView.getLayoutParams();
        params.topMargin = bottomMargin;
        footerView.setLayoutParams(params);
        invalidate();
    }

    /**
     * 设置头布局距离滚动顶部的距离
     *
     * @param topMargin
     *            距离（负数）
     */
    private void setHeaderTopMargin(final int topMargin) {
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) headerView.getLayoutParams();
        params.topMargin = topMargin;
        headerView.setLayoutParams(params);
        invalidate();
    }

    /**
     * 计算View(通过onMeasure方法)
     *
     * @param child
     *            对应的View
     */
    public final void measureView(View child) {
        ViewGroup.LayoutParams p = child.getLayoutParams();
        if (p == null) {
            p = new ViewGroup.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
        }
        // A parent spec of 0 is an UNSPECIFIED parent of size 0, so the child picks its own width
        // unless p.width is an exact size.
        final int childWidthSpec = ViewGroup.getChildMeasureSpec(0, 0 + 0, p.width);
        final int lpHeight = p.height;
        final int childHeightSpec;
        // Only a positive height is used exactly; WRAP_CONTENT, MATCH_PARENT or 0 fall to
        // UNSPECIFIED so the view reports its natural height.
        if (lpHeight > 0) {
            childHeightSpec = View.MeasureSpec.makeMeasureSpec(lpHeight, MeasureSpec.EXACTLY);
        } else {
            childHeightSpec = View.MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        }
        child.measure(childWidthSpec, childHeightSpec);
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        // Added here rather than in the constructor so the footer lands after the XML children as
        // the last child.
        footerView = inflater.inflate(R.layout.refresh_footer, this, false);
        footerImage = (ImageView) footerView.findViewById(R.id.pull_to_load_image);
        footerText = (TextView) footerView.findViewById(R.id.pull_to_load_text);
        footerProgress = (ProgressBar) footerView.findViewById(R.id.pull_to_load_progress);
        measureView(footerView);
        footerHeight = footerView.getMeasuredHeight();
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT,
                footerHeight);
        // 初始的时候footer是不可见的
        footerView.setVisibility(GONE);
        addView(footerView, params);
        // header默认是在第一个位置,footer是最后一个位置,中间位置是AdapterView
        final int count = getChildCount();
        // Header and footer are added in code, so a count below 3 means the XML gave no content
        // child; one XML child makes the count 3.
        if (count < 3) {
            throw new IllegalArgumentException(
                    "this layout must contain 3 child views,and AdapterView or ScrollView must in the second position!");
        }
        // Stops before the last child, the footer; if several children match, the last one found
        // wins.
        for (int pos = 0; pos < count - 1; pos++) {
            final View view = getChildAt(pos);
            if (view instanceof AdapterView<?>) {
                adapterView = (AdapterView<?>) view;
            }
            if (view instanceof ScrollView) {
                scrollView = (ScrollView) view;
            }
        }
        if ((adapterView == null) && (scrollView == null)) {
            throw new IllegalArgumentException(
                    "must contain a AdapterView or ScrollView in this layout!");
        }
    }

    /**
     * 是否应该到了父View,即PullToRefreshView滑动
     *
     * @param event
     */
    @Override
    public boolean onInterceptTouchEvent(final MotionEvent event) {
        // Raw coordinates are used so the readings do not shift as the header margin moves this
        // layout's content.
        final int y = (int) event.getRawY();
        switch (event.getAction()) {
        case MotionEvent.ACTION_DOWN:
            // 首先拦截down事件,记录y坐标
            lastTouchY = y;
            break;
        case MotionEvent.ACTION_MOVE:
            // deltaY > 0 是向下运动,< 0是向上运动
            int deltaY = y - lastTouchY;
            final int touchSlop = 16;
            // Only a downward move of more than 13 px from the press is examined; a 20 px move
            // leaves deltaY at 7 after the subtraction, and any other move returns false.
            if (deltaY > touchSlop - 3) { // 向下滑动超过阀值
                deltaY -= (touchSlop - 3);
                boolean returnValue = false;
                // Each early exit breaks out of this labelled block to the single return, so
                // returnValue stays false unless a branch set it.
                check: {
                    // While a refresh or load is running, the children keep the gesture.
                    if ((headerState == RefreshState.REFRESHING)
                            || (footerState == RefreshState.LOADING)) {
                        // 如果正在刷新或者加载更多,则不拦截事件
                        break check;
                    }
                    if (adapterView != null) {
                        // 直接判断AdapterView的第一项是否可见,可见则说明滚动到了顶部,即可以下拉
                        if (deltaY > 0) {
                            // Child 0 is the first row currently shown, not adapter item 0.
                            final View child = adapterView.getChildAt(0);
                            if (child == null) {
                                // 如果 mAdapterView中没有数据,不拦截
                                break check;
                            }
                            if ((adapterView.getFirstVisiblePosition() == 0)
                                    && (child.getTop() == 0)) {
                                pullDirection = 1;
                                returnValue = true;
                                break check;
                            }
                            final int top = child.getTop();
                            final int padding = adapterView.getPaddingTop();
                            // Allows for top padding with an 8 px tolerance: padding 10 and a row
                            // top of 4 give |4 - 10| = 6, so the pull is claimed.
                            if ((adapterView.getFirstVisiblePosition() == 0)
                                    && (Math.abs(top - padding) <= 8)) {
                                pullDirection = 1;
                                returnValue = true;
                                break check;
                            }
                        } else if (deltaY < 0) {
                            break check;
                        }
                    }
                    if (scrollView != null) {
                        // 判断ScrollView的子View是否大于ScrollView的高度来判断是否滚动到底部
                        final View child = scrollView.getChildAt(0);
                        // A ScrollView is only pulled down when it is already scrolled to the very
                        // top.
                        if (deltaY > 0 && (scrollView.getScrollY() == 0)) {
                            // 并且当前scrollY为0,持续下拉
                            pullDirection = 1;
                            returnValue = true;
                        } else if (deltaY < 0) {
                            final int childHeight = child.getMeasuredHeight();
                            final int height = getHeight();
                            // The content counts as scrolled to its end when its height fits
                            // within scrollY plus this layout's own height.
                            if (childHeight <= scrollView.getScrollY() + height) {
                                pullDirection = 0;
                                returnValue = true;
                            }
                        }
                    }
                }
                return returnValue;
            }
            break;
        }
        return false;
    }

    /**
     * 拦截touch事件后的处理事件
     *
     * @param event
     */
    @Override
    public boolean onTouchEvent(final MotionEvent event) {
        final int y = (int) event.getRawY();
        switch (event.getAction()) {
        case MotionEvent.ACTION_UP:
        case MotionEvent.ACTION_CANCEL:
            // Both margins are read on release, although each branch uses only one of them.
            final int headerMargin = getHeaderTopMargin();
            final int footerMargin = getFooterTopMargin();
            if (pullDirection == 1) {
                // Only a header dragged fully into view (margin 0 or more) starts a refresh and
                // stays pinned at 0; a shorter pull is hidden again and the break skips the
                // listener.
                if (headerMargin >= 0) {
                    // 开始刷新
                    headerState = RefreshState.REFRESHING;
                    setHeaderTopMargin(0);
                    headerImage.setVisibility(View.GONE);
                } else {
                    setHeaderTopMargin(-headerHeight);
                    break;
                }
                headerImage.clearAnimation();
                headerImage.setImageDrawable(null);
                headerProgress.setVisibility(View.VISIBLE);
                headerText.setText(R.string.refreshing);
                if (headerListener != null) {
                    headerListener.onRefresh(this);
                }
            } else if (pullDirection == 0) {
                // The threshold is half the summed heights: a 60 px header and a 40 px footer give
                // 50, so margin -55 starts loading and pins the footer at -50.
                if (Math.abs(footerMargin) >= (headerHeight + footerHeight) / 2) {
                    footerState = RefreshState.LOADING;
                    setFooterBottomMargin(-((headerHeight + footerHeight) / 2));
                    footerImage.setVisibility(View.GONE);
                } else {
                    setFooterBottomMargin(0);
                    break;
                }
                footerImage.clearAnimation();
                footerImage.setImageDrawable(null);
                footerProgress.setVisibility(View.VISIBLE);
                footerText.setText(R.string.foot_loading_init_msg);
                if (footerListener != null) {
                    footerListener.onRefresh(this);
                }
            }
            break;
        case MotionEvent.ACTION_MOVE:
            // Distance since the previous MOVE, because lastTouchY is updated at the end of each
            // one.
            final int deltaY = y - lastTouchY; // 滑动距离
            if (pullDirection == 1) {
                final LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) headerView.getLayoutParams();
                // Example: margin -60, step 50, movePercent 0.3 gives -60 + 15 = -45; a 10 px step
                // gives -57 after the int cast.
                params.topMargin = (int) (deltaY * movePercent + params.topMargin);
                // 因为这里只是需要上下滑动,这里设置y坐标的margin值
                headerView.setLayoutParams(params);
                invalidate();
                final int topMargin = params.topMargin;
                // The state check makes the flip to release-to-refresh happen once per crossing
                // instead of on every move past 0.
                if ((topMargin >= 0) && (headerState != RefreshState.RELEASE_TO_REFRESH)) {
                    headerText.setText(R.string.release_to_refresh);
                    headerLastUpdatedText.setVisibility(View.VISIBLE);
                    headerImage.clearAnimation();
                    headerImage.startAnimation(flipAnimation);
                    headerState = RefreshState.RELEASE_TO_REFRESH;
                } else if ((topMargin < 0) && (topMargin > -headerHeight)) {
                    headerImage.clearAnimation();
                    headerImage.startAnimation(flipAnimation);
                    headerText.setText(R.string.drop_down_to_refresh);
                    headerState = RefreshState.PULL_TO_REFRESH;
                }
            }
            lastTouchY = y;
            break;
        }
        return super.onTouchEvent(event);
    }

    public void setHeaderTextColor(String color) {
        // Color.parseColor throws IllegalArgumentException for a string it cannot parse.
        headerText.setTextColor(Color.parseColor(color));
        headerLastUpdatedText.setTextColor(Color.parseColor(color));
    }

    /**
     * A null value hides the last-updated line; any other value shows it with that text.
     */
    public void setLastUpdated(CharSequence lastUpdated) {
        if (lastUpdated != null) {
            headerLastUpdatedText.setVisibility(View.VISIBLE);
            headerLastUpdatedText.setText(lastUpdated);
        } else {
            headerLastUpdatedText.setVisibility(View.GONE);
        }
    }

    public void setMovePercent(float movePercent) {
        this.movePercent = movePercent;
    }

    public void setOnFooterRefreshListener(OnFooterRefreshListener footerListener) {
        this.footerListener = footerListener;
    }

    public void setOnHeaderRefreshListener(OnHeaderRefreshListener listener) {
        this.headerListener = listener;
    }

    public interface OnFooterRefreshListener {
        // 上拉加载
        public void onRefresh(PullToRefreshView view);
    }

    /**
     * 刷新状态
     */
    private interface RefreshState {
        int PULL_TO_REFRESH   = 2; // 下拉刷新
        int RELEASE_TO_REFRESH = 3; // 松开刷新
        int REFRESHING        = 4; // 正在刷新
        int LOADING           = 4; // 正在加载
    }

    public interface OnHeaderRefreshListener {
        // 下拉
        public void onRefresh(PullToRefreshView view);
    }
}
