/*
 * Wraps each subclass layout inside a shared title-bar layout. onCreate inflates that layout into
 * contentView, builds the title bar through the beforeCreateTitlePanel, createTitlePanel and
 * afterCreateTitlePanel hooks, and looks up the error tip panel and the loading view. Every
 * setContentView overload leads to the three-argument one. That overload adds the subclass view to
 * main_panel below the error tip panel, and only then installs contentView as the window content
 * and makes the status bar transparent. Subclasses shape the bar by overriding createLeftView and
 * createRightView, or later through the setters for title text, center view, colours, red dot and
 * right-button state. Most helpers dereference views found in onCreate, so they may be called only
 * after super.onCreate has returned.
 */
package com.prirarix.baselib.view;

import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.prirarix.baselib.R;
import com.prirarix.baselib.widget.WhistleIconFont;
import com.prirarix.baselib.widget.WhistleLoadingView;

import app.page.MvpView;
import app.page.SimplePresenter;
import app.util2.DensityUtils;
import app.widget.BottomToast;
import app.notice.util.CommonUtils;

/**
 * 带有统一标题栏的Activity基类
 */
public class TitleBarActivity<V extends Object, T extends SimplePresenter<V>>
        extends BaseActivity<V, T> implements MvpView {

    /**
     * getTitleMode returns 0 here, which matches TITLE_MODE_TITLE.
     */
    public static final int TITLE_MODE_TITLE = 0;
    public static final int TITLE_MODE_SWITCH = 1;
    public static final int TITLE_MODE_GAME = 7001;
    public static final int SWITCH_LEFT = -1;
    public static final int SWITCH_MIDDLE = 0;
    public static final int SWITCH_RIGHT = 1;
    public static String KEY_HASLEFTBUTTON = "hasLeftButton";
    public static String KEY_LEFTTEXT = "leftViewTexrt";
    public static final String ACTION_NETWORK_CHANGED =
            "android.net.conn.CONNECTIVITY_CHANGE";    // 网络状态的广播
    /**
     * 加载界面的控件
     */
    public WhistleLoadingView actLoadingView = null;
    /**
     * 标题栏左边控件
     */
    public View leftView;
    /**
     * 标题栏右边控件
     */
    public View rightView;
    /**
     * 错误提示栏
     */
    public RelativeLayout errorTipPanel;
    /**
     * 主内容布局，view的id为R.id.main_panel
     */
    public RelativeLayout mainPanel;
    /**
     * 标题布局的根容器
     */
    public ViewGroup titleContainer;
    /**
     * 标题布局左边专用容器
     */
    private ViewGroup titleLeftContainer;
    /**
     * 标题布局右边边专用容器
     */
    private ViewGroup titleRightContainer;
    /**
     * 标题栏中心容器
     */
    public RelativeLayout rlTitleCenter;
    /**
     * 中间的标题视图
     */
    public TextView titleView;

    /**
     * Found by id in createTitlePanel and hidden there; showTitleRedDot and hideTitleRedDot switch
     * it on and off.
     */
    public ImageView ivTitleRedDot;
    /**
     * 整个页面的内容视图
     */
    private View contentView;
    /**
     * 屏幕最上面的视图
     */
    private View topView;

    /**
     * 屏幕密度
     */
    private float density = 0;

    /**
     * 统一标题布局，如果某些使用标题的子类要自定义步局可以重写。
     */
    public int fetchTitleLayout() {
        // An override must still supply every id looked up here: main_panel, toppest_container,
        // error_tip_panel, loading_view, rlCommenTitle, title_left_panel, title_right_panel,
        // ivTitleName, title_center_view, iv_right_reddot and titie_divider. If one is missing,
        // the casts and calls on that view fail.
        return R.layout.title_layout;
    }

    /**
     * 标题模式
     */
    public int getTitleMode() {
        return 0;
    }

    /**
     * 用于需要等到花名册拉取回来才能初始化的View
     */
    public boolean shouldRunAfterRosterFected() {
        return true;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // super.onCreate runs first, so baseApp is set and the no-title feature is requested
        // before the wrapper layout is inflated.
        super.onCreate(savedInstanceState);
        density = getResources().getDisplayMetrics().density;
        // 加载通用的布局
        contentView = LayoutInflater.from(this).inflate(fetchTitleLayout(), null);
        View mainPanel = contentView.findViewById(R.id.main_panel);
        final Drawable background = mainPanel.getBackground();
        if (background != null && background instanceof BitmapDrawable) {
            final BitmapDrawable bitmapDrawable = (BitmapDrawable) background;
            // The bitmap background is mutated before switching it to repeat tiling, so the change
            // does not touch the state shared with other drawables loaded from the same resource.
            bitmapDrawable.mutate();
            bitmapDrawable.setTileModeXY(Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
        }
        topView = contentView.findViewById(R.id.toppest_container);
        beforeCreateTitlePanel();
        createTitlePanel(getIntent());
        afterCreateTitlePanel();
        errorTipPanel = (RelativeLayout) contentView.findViewById(R.id.error_tip_panel);
        actLoadingView = (WhistleLoadingView) contentView.findViewById(R.id.loading_view);
        View content = findViewById(android.R.id.content);
        // fitsSystemWindows pads the window's content frame clear of the status bar. Its
        // status-bar colour background then shows through the transparent bar that fullThisScreen
        // sets.
        content.setFitsSystemWindows(true);
        int color = getResources().getColor(R.color.app_statusbar_bg_color);
        content.setBackgroundColor(color);
    }

    /**
     * Requires contentView to be inflated already. It looks up the title views, adds
     * createLeftView's result to the left container when it is non-null, and passes
     * createRightView's result to insertRightView.
     */
    public void createTitlePanel(Intent intent) {
        ivTitleRedDot = (ImageView) contentView.findViewById(R.id.iv_right_reddot);
        ivTitleRedDot.setVisibility(View.GONE);
        titleContainer = (ViewGroup) contentView.findViewById(R.id.rlCommenTitle);
        titleLeftContainer = (ViewGroup) contentView.findViewById(R.id.title_left_panel);
        titleRightContainer = (ViewGroup) contentView.findViewById(R.id.title_right_panel);
        titleContainer.setPadding(0, 0, 0, 0);
        // Climbs two parents above the title container and clears the padding of that ancestor's
        // first child. This depends on the exact nesting in the title layout, so a layout with
        // different nesting breaks here.
        ViewGroup parent = (ViewGroup) titleContainer.getParent();
        parent = (ViewGroup) parent.getParent();
        parent = (ViewGroup) parent.getChildAt(0);
        parent.setPadding(0, 0, 0, 0);
        titleView = (TextView) contentView.findViewById(R.id.ivTitleName);
        rlTitleCenter = (RelativeLayout) contentView.findViewById(R.id.title_center_view);
        leftView = createLeftView();

        if (leftView != null) {
            // The left view fills the bar's height and is pinned left and centred vertically.
            final RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.MATCH_PARENT);
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            layoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
            titleLeftContainer.addView(leftView, layoutParams);
        }
        insertRightView(createRightView());
        this.insertTitleContent(intent);
    }

    private void insertTitleContent(Intent intent) {
    }

    public void beforeCreateTitlePanel() {

    }

    public void afterCreateTitlePanel() {

    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void setContentView(int layoutResID) {
        // Inflated with a null parent, so the root's own width and height are replaced by the
        // MATCH_PARENT params of the one-view overload.
        View contentView = LayoutInflater.from(this).inflate(layoutResID, null);
        this.setContentView(contentView);
    }

    @Override
    public void setContentView(View view) {
        // Uses MATCH_PARENT in both directions, then delegates to the three-argument overload.
        this.setContentView(view, new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
    }

    public void hideIphoneTitleBar() {
        titleContainer.setVisibility(View.GONE);
    }

    public void hideIphoneTitleBar(boolean hide) {
        titleContainer.setVisibility(hide ? View.GONE : View.VISIBLE);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        // main_panel is looked up again on each call, so a second setContentView adds another
        // child instead of replacing the first.
        RelativeLayout contentTitlePanel = (RelativeLayout) contentView.findViewById(
                R.id.main_panel);
        this.mainPanel = contentTitlePanel;
        // 放置自定义内容
        RelativeLayout.LayoutParams rlParams = new RelativeLayout.LayoutParams(params);
        rlParams.addRule(RelativeLayout.BELOW, R.id.error_tip_panel);
        contentTitlePanel.addView(view, rlParams);
        // Hands the wrapper to BaseActivity.setContentView(View), which applies setStatusBar and
        // clears the decor background. fullThisScreen runs after that and sets the status-bar mode
        // again with the same argument.
        super.setContentView(contentView);
        // 全屏显示(铺满状态栏)
        fullThisScreen(!baseApp.isDebugMode());
    }

    /**
     * 全屏显示(铺满状态栏)
     */
    public void fullThisScreen(boolean isDarkMode) {
        Window window = getWindow();
        // Clearing the translucent flag and asking the window to draw the system bar backgrounds
        // lets setStatusBarColor(TRANSPARENT) take effect. The layout flags let content extend
        // under the status bar while the layout size stays stable.
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.getDecorView().setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(Color.TRANSPARENT);
        window.setNavigationBarColor(0xFF000000);
        CommonUtils.setStatusBarDarkMode(this, isDarkMode);
    }

    public void fullScreenContent() {
        // Replaces main_panel's layout params with plain MATCH_PARENT ones, which drops any rules
        // the wrapper layout set on it. mainPanel is assigned only in setContentView, so that must
        // run first.
        RelativeLayout.LayoutParams rlParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        mainPanel.setLayoutParams(rlParams);
    }

    public void setTitleViewClickListener(View.OnClickListener l) {
        if (titleView != null) {
            titleView.setOnClickListener(l);
        }
    }

    /**
     * Also the base of generateTextLeftView. It builds a centred, 14 dp text with 18 dp horizontal
     * padding, and a null text leaves the text empty.
     */
    public TextView generateTextRightView(String text) {
        TextView rightView = new TextView(this);
        if (text != null) {
            rightView.setText(text);
        }
        rightView.setTextColor(
                getResources().getColorStateList(R.color.title_bar_right_text_color_sel));
        rightView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
        rightView.setGravity(Gravity.CENTER);
        rightView.setPadding(DensityUtils.dpToPx(18, this), 0, DensityUtils.dpToPx(18, this), 0);
        // By default a click finishes the activity; callers that want another action must replace
        // this listener.
        rightView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        return rightView;
    }

    public TextView generateTextRightView(int res) {
        return generateTextRightView(getString(res));
    }

    public View generateTextRightView() {
        return generateTextRightView("");
    }

    public View generateTextLeftView(String text) {
        // Reuses the right-view builder, so this view also finishes the activity when clicked;
        // only the text colour differs.
        TextView leftView = generateTextRightView(text);
        leftView.setTextColor(
                getResources().getColorStateList(R.color.title_bar_left_text_color_sel));
        return leftView;
    }

    public View generateTextLeftView(int res) {
        return generateTextLeftView(getString(res));
    }

    public View generateTextLeftView() {
        return generateTextLeftView("");
    }

    /**
     * 创建默认的左上角的控件
     */
    public View generateDefaultLeftView() {
        // Shows the back_to text with 16 dp horizontal padding and a 16 dp back icon on its left,
        // both using the left colour selector.
        TextView textView = (TextView) generateTextLeftView(R.string.back_to);
        int horizontal = DensityUtils.dpToPx(16, this);
        textView.setPadding(horizontal, 0, horizontal, 0);
        textView.setTextColor(
                getResources().getColorStateList(R.color.title_bar_left_text_color_sel));

        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        textView.setLayoutParams(layoutParams);

        com.mikepenz.iconics.IconicsDrawable iconFontDrawable = new com.mikepenz.iconics.IconicsDrawable(TitleBarActivity.this);
        iconFontDrawable.icon(WhistleIconFont.Icon.ico_front_back);
        iconFontDrawable.sizeDp(16);
        final ColorStateList colorStateList = getResources()
                .getColorStateList(R.color.title_bar_left_text_color_sel);
        iconFontDrawable.color(colorStateList);
        // setCompoundDrawables draws the drawable within its current bounds, so the bounds are set
        // to its minimum size first; with empty bounds the icon would not appear.
        iconFontDrawable.setBounds(0, 0, iconFontDrawable.getMinimumWidth(),
                iconFontDrawable.getMinimumHeight());
        textView.setCompoundDrawables(iconFontDrawable, null, null, null);
        return textView;
    }

    /**
     * 创建标题栏右边的控件
     *
     * @return 返回View创建新的右边按钮视图；返回null表示不需要创建右边按钮
     */
    public View createRightView() {
        // The default is an empty single-line TextView capped at 100 dp, for example 300 px at
        // density 3.0. It is INVISIBLE, so it keeps its space in the bar but is not drawn until
        // setRightViewVisibility shows it.
        float density = getResources().getDisplayMetrics().density;
        TextView rightView = new TextView(this);
        rightView.setGravity(Gravity.CENTER);
        rightView.setMaxWidth((int) (100 * density));
        rightView.setShadowLayer(1, 0, 1, 0x4C000000);
        rightView.setSingleLine(true);
        rightView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
        rightView.setVisibility(View.INVISIBLE);
        return rightView;
    }

    /**
     * 插入右边的按钮
     */
    public void insertRightView(View rightView) {
        // When the view is null, rightView stays unset and setRightViewVisibility and
        // setRightViewEnable do nothing.
        if (rightView == null) {
            return;
        }
        this.rightView = rightView;
        // A TextView gets 30 dp of left padding and an ImageView 16 dp; other view types keep
        // their own. Top, right and bottom padding are kept in every case.
        if (rightView instanceof TextView) {
            rightView.setPadding(DensityUtils.dpToPx(30, this), this.rightView.getPaddingTop(),
                    this.rightView.getPaddingRight(), this.rightView.getPaddingBottom());
        } else if (rightView instanceof ImageView) {
            rightView.setPadding(DensityUtils.dpToPx(16, this), this.rightView.getPaddingTop(),
                    this.rightView.getPaddingRight(), this.rightView.getPaddingBottom());
        }

        // Existing params must be RelativeLayout params, or the cast fails; when there are none,
        // WRAP_CONTENT by MATCH_PARENT is used. Each call adds another child, so an earlier right
        // view stays in the container while rightView points at the newest one.
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) rightView.getLayoutParams();
        if (params == null) {
            params = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.WRAP_CONTENT,
                    RelativeLayout.LayoutParams.MATCH_PARENT);
        }
        params.addRule(RelativeLayout.CENTER_VERTICAL);
        titleRightContainer.addView(this.rightView, params);
    }

    /**
     * 创建左边的view
     */
    public View createLeftView() {
        // Returns null, so no left view is added unless a subclass returns one, for example from
        // generateDefaultLeftView.
        return null;
    }

    /**
     * 隐藏错误提示的通知栏
     */
    public void hideErrorTipPanel() {
        // errorTipPanel is assigned in onCreate, so this and isErrorTipPanelShowing require
        // onCreate to have run.
        errorTipPanel.setVisibility(View.GONE);
    }

    /**
     * 错误提示的通知栏是否显示
     */
    public boolean isErrorTipPanelShowing() {
        return errorTipPanel.getVisibility() == View.VISIBLE;
    }

    public void setLoadingViewState(int state) {
        // Passes the state straight to the loading view found in onCreate.
        actLoadingView.setState(state);
    }

    public void setLoadingViewListener(WhistleLoadingView.ManageListener listener) {
        actLoadingView.setOnManageListener(listener);
    }

    /**
     * 显示基本的Toast，只有内容，没有按钮
     *
     * @param resId 要显示的内容
     */
    public void showToast(int resId) {
        showToast(CommonUtils.getStringRes(resId));
    }

    /**
     * 显示基本的Toast，只有内容，没有按钮
     *
     * @param msg 要显示的内容
     */
    public void showToast(String msg) {
        // Always uses the short duration and shows through BottomToast rather than the platform
        // Toast.
        BottomToast.prepare(msg, Toast.LENGTH_SHORT).show();
    }

    public void dismissLoadingView() {
        actLoadingView.reset();
    }

    /**
     * 重设iphone标题词条
     */
    public void setIphoneTitle(String title) {
        // Shows the text title and hides the custom center view, which undoes setTitleCenterView.
        titleView.setVisibility(View.VISIBLE);
        rlTitleCenter.setVisibility(View.GONE);
        if (titleView != null) {
            titleView.setText(title);
        }
    }

    /**
     * 获取内容布局
     */
    public View getContentView() {
        return contentView;
    }

    public void setRightViewVisibility(int visibility) {
        if (rightView != null) {
            rightView.setVisibility(visibility);
        }
    }

    public void showTitleRedDot() {
        ivTitleRedDot.setVisibility(View.VISIBLE);
    }

    public void hideTitleRedDot() {
        ivTitleRedDot.setVisibility(View.GONE);
    }

    public void setRightViewEnable(boolean enable) {
        if (rightView == null) {
            return;
        }
        rightView.setEnabled(enable);
    }

    /**
     * 设置Iphone顶部标题栏整体的展示背景颜色
     */
    public void setTitleBgColor(int bgColor) {
        titleContainer.setBackgroundColor(bgColor);
    }

    public void setTitleNameColor(int titleNameColor) {
        // Takes a colour resource id, unlike setTitleBgColor, which takes the colour value itself.
        titleView.setTextColor(getResources().getColor(titleNameColor));
    }

    public void hideTitleDivider() {
        // Looks up the divider again on each call through getTitleBarDivider.
        getTitleBarDivider().setVisibility(View.GONE);
    }

    /**
     * 标题栏下方的分割线
     */
    public View getTitleBarDivider() {
        return contentView.findViewById(R.id.titie_divider);
    }

    public void setTitleCenterView(View titleCenterView) {
        // Hides the text title, removes whatever the center container held, and adds the given
        // view centred at its wrap size. setIphoneTitle switches back to the text title.
        titleView.setVisibility(View.GONE);
        rlTitleCenter.setVisibility(View.VISIBLE);
        rlTitleCenter.removeAllViews();
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        rlTitleCenter.addView(titleCenterView, layoutParams);
    }

    public void setIphoneTitle(int res) {
        // Same switch as the String overload, but resolves a string resource.
        titleView.setVisibility(View.VISIBLE);
        rlTitleCenter.setVisibility(View.GONE);
        if (titleView != null) {
            titleView.setText(res);
        }
    }

    public int getTitleHeight() {
        // Returns zero until the title bar has been laid out, for example during onCreate.
        return titleContainer.getHeight();
    }

    /**
     * 取得最顶部的View
     */
    public View getToppestView() {
        return topView;
    }


    public View getIphoneTitleView() {
        // Returns the same container that hideIphoneTitleBar and setTitleBgColor act on.
        return titleContainer;
    }

    public WhistleLoadingView getAnanLoadingView() {
        return actLoadingView;
    }
}
