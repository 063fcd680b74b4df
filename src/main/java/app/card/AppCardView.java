/*
 * A card widget with a title row (icon, app name, unread badge, up to two action buttons, a
 * calendar view toggle and an expand button) above a content area. The constructors inflate the
 * layout, fill the title from the AppBean and show a loading message. Later, setCardData builds
 * one content view chosen by the template number, or puts up an error, unsupported or empty
 * message in its place. The content view calls back into updateExpandButton when its expand state
 * changes, and tab and expand listeners are stored here so that a content view built later still
 * receives them.
 */
package app.card;

import android.content.Context;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.prirarix.baselib.view.BaseActivity;
import com.prirarix.whistle.R;
import com.prirarix.whistle.common.entity.AppBean;
import com.prirarix.whistle.common.entity.AppCardItemBean;
import com.prirarix.whistle.common.entity.CalendarCardItemBean;
import com.prirarix.whistle.common.entity.CardInfoBean;
import com.prirarix.whistle.common.entity.DataCardItemBean;
import com.prirarix.whistle.common.entity.HorScrollCardItemBean;
import com.prirarix.whistle.common.entity.ImgTextCardItemBean;
import com.prirarix.whistle.common.entity.MessageCardItemBean;
import com.prirarix.whistle.common.entity.TableCardRowBean;
import com.prirarix.whistle.common.entity.TextCardItemBean;
import com.prirarix.whistle.common.widget.CardView.BaseCardContentView;
import com.prirarix.whistle.common.widget.CardView.ExpandableCardContentView;
import com.prirarix.whistle.common.widget.CardView.HorScrollCardView;
import com.prirarix.whistle.common.widget.CardView.ImgTextCardView;
import com.prirarix.whistle.common.widget.CardView.MessageCardView;
import com.prirarix.whistle.common.widget.CardView.TableCardView;
import com.prirarix.whistle.common.widget.CardView.TextCardView;

import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import app.notice.util.AppLogger;
import app.notice.util.CardPopupUtils;
import app.notice.util.CommonUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Touch handling can be turned off with setTouchAble. Scaling applies to the whole view and to the
 * loading text size.
 */
public class AppCardView extends FrameLayout implements View.OnClickListener {
    public static final String TAG = AppCardView.class.getSimpleName();
    public LinearLayout tittleLayout;
    public ImageView icon;
    public TextView nameView;
    public TextView unreadView;
    public TextView actionButton;
    public TextView calendarToggle;
    public TextView actionButtonTwo;
    // 展开/收起按钮
    public TextView expandView;
    public FrameLayout contentContainer;
    public AppBean appBean;
    public CardInfoBean cardInfo;
    public TextView loadingView;
    public Context context;
    // 卡片内容展开回调
    public ExpandableCardContentView.OnExpandClickListener expandListener;

    // 卡片内容区域
    public BaseCardContentView contentView;
    public boolean hasTabs;
    // tab变更回调
    public TabSelectListener tabSelectListener;

    // 缩放比例
    public float scale = 1;

    // 能否响应触摸
    public boolean touchable = true;

    /**
     * initViews has to run before initData, because initData writes into the views that initViews
     * looks up.
     */
    public AppCardView(@NonNull Context context, AppBean app) {
        super(context);
        this.context = context;
        this.appBean = app;
        initViews();
        initData();
    }

    /**
     * scale is assigned before initViews because initViews reads it to apply setScaleX and
     * setScaleY.
     */
    public AppCardView(@NonNull Context context, AppBean app, float scale) {
        super(context);
        this.context = context;
        this.appBean = app;
        this.scale = scale;
        initViews();
        initData();
    }

    public final void initViews() {
        LayoutInflater.from(context).inflate(R.layout.card_base, this);

        tittleLayout = (LinearLayout) findViewById(R.id.ll_card_tittle);
        // The cast requires the hosting context to be a BaseActivity; any other context throws
        // ClassCastException while the card is being built.
        tittleLayout.setOnClickListener(new CardAppClickListener(this, (BaseActivity) getContext(), appBean));
        icon = (ImageView) findViewById(R.id.iv_card_icon);
        nameView = (TextView) findViewById(R.id.tv_card_name);
        unreadView = (TextView) findViewById(R.id.tv_card_unread);
        calendarToggle = (TextView) findViewById(R.id.tv_toggle_calendar);
        actionButton = (TextView) findViewById(R.id.tv_action_btn);
        actionButtonTwo = (TextView) findViewById(R.id.tv_action_btn_two);
        contentContainer = (FrameLayout) findViewById(R.id.fl_card_content);
        findViewById(R.id.iv_card_menu).setOnClickListener(this);
        expandView = (TextView) findViewById(R.id.tv_card_exp);

        // The default scale of 1 skips this step, so a card built without a scale keeps its layout
        // scale untouched.
        if (scale != 1) {
            setScaleX(scale);
            setScaleY(scale);
        }
    }

    public final void initData() {
        AppLogger.info(TAG, "---initData---title name:  " + appBean.getApp_name());
        nameView.setText(appBean.getApp_name());
        int radius = getResources().getDimensionPixelOffset(R.dimen.card_title_icon_radius);
        com.bumptech.glide.request.RequestOptions option = new com.bumptech.glide.request.RequestOptions()
                .transform(new RoundedCorners(radius));
        com.bumptech.glide.Glide.with(context)
                .load(appBean.getIcon())
                .apply(option)
                .centerCrop()
                .placeholder(com.prirarix.baselib.R.drawable.app_def)
                .error(com.prirarix.baselib.R.drawable.app_def)
                .into(icon);

        // These start hidden until setCardData decides from the card's global config whether to
        // show them.
        unreadView.setVisibility(View.GONE);
        calendarToggle.setVisibility(View.GONE);
        actionButton.setVisibility(View.GONE);

        // State 1 puts the loading text into the content area until setCardData replaces it.
        setLoadingState(1);
    }

    /**
     * 结果卡片回调，更新数据
     *
     * @param cardInfo 卡片数据
     */
    public void setCardData(CardInfoBean cardInfo) {
        this.cardInfo = cardInfo;
        // The loading view is taken out first. The error path puts it back through
        // setLoadingState, and the success path replaces the container's children in
        // addContentView.
        contentContainer.removeView(loadingView);
        if (this.cardInfo == null) {
            AppLogger.info(TAG, "-----card info is null  show error");
            setLoadingState(2);
            return;
        }

        AppLogger.info(TAG, "---onLoadInfoBack---title name:  " + appBean.getApp_name());
        // meta 不为空 才显示 日程卡片更多按钮
        if (cardInfo.getMeta() != null && cardInfo.getMeta().getTemplate() == 6) {
            calendarToggle.setVisibility(View.VISIBLE);
            calendarToggle.setText((cardInfo != null && cardInfo.isMonthViewMode())
                    ? context.getResources().getString(R.string.calendar_weekly_view)
                    : context.getResources().getString(R.string.calendar_monthly_view));
            calendarToggle.setOnClickListener(new ViewModeToggleListener(this, 0x0000e9));
        } else {
            calendarToggle.setVisibility(View.GONE);
        }

        AppLogger.info(TAG, "---initCard---title name:  " + appBean.getApp_name() + "   cardInfo:  " + cardInfo.toString());
        CardInfoBean.ConfigBean global = cardInfo.getGlobal();
        if (global != null) {
            // A missing tips entry counts as zero, which hides the badge. For example, a value of
            // 150 shows "99+" and a value of 7 shows "7".
            int tips = 0;
            if (global.getTips() != null) {
                tips = global.getTips().getValue();
            }
            unreadView.setVisibility(tips > 0 ? View.VISIBLE : View.GONE);
            String tipsText = tips > 99 ? "99+" : String.valueOf(tips);
            unreadView.setText(tipsText);
        } else {
            unreadView.setVisibility(View.GONE);
        }

        if (global == null || global.getAction() == null) {
            actionButton.setVisibility(View.GONE);
        } else {
            List<CardInfoBean.ActionBean> actions = global.getAction();
            int size = actions.size();
            actionButton.setVisibility(size > 0 ? View.VISIBLE : View.GONE);
            actionButtonTwo.setVisibility(size > 1 ? View.VISIBLE : View.GONE);
            // Only two button views exist, so for three actions the first two are labelled and the
            // third is skipped by the size check below.
            List<TextView> btnList = new ArrayList(2);
            btnList.add(actionButton);
            btnList.add(actionButtonTwo);

            for (int i = 0; i < size; i++) {
                if (btnList.size() > i) {
                    CardInfoBean.ActionBean bean = actions.get(i);
                    TextView view = btnList.get(i);
                    view.setText(bean.getName());
                    // A click listener is attached only when the action has a non-empty URL.
                    if (!TextUtils.isEmpty(bean.getUrl())) {
                        view.setOnClickListener(new UrlClickListener(context, bean.getUrl()));
                    }
                }
            }
        }

        // Tabs need the expand slot. updateExpandButton may later turn it INVISIBLE rather than
        // GONE so the tab row keeps its space.
        hasTabs = (cardInfo.getTabs() != null)
                ? cardInfo.getTabs().hasTabs()
                : false;
        if (hasTabs) {
            // tab存在时 显示expand
            expandView.setVisibility(View.VISIBLE);
        }
        // The content view has to exist before updateExpandButton runs, because the button state
        // is read from the content view.
        addContentView();
        updateExpandButton();
    }

    /**
     * 刷新展开/收起按钮状态
     */
    public void updateExpandButton() {
        // The button is shown only when the content view is expandable. Its label comes from
        // appBean.isExpand: show_less while expanded, show_more while collapsed.
        if (contentView != null
                && contentView instanceof ExpandableCardContentView
                && ((ExpandableCardContentView) contentView).expandable) {
            String wording = appBean.isExpand() ? context.getResources()
                    .getString(R.string.show_less) : context.getResources().getString(R.string.show_more);
            expandView.setVisibility(View.VISIBLE);
            expandView.setText(wording);
            expandView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The click only reports to the registered listener; toggling the expand state
                    // and calling back into this method is left to that listener.
                    if (expandListener != null) {
                        expandListener.onExpandClick();
                    }
                }
            });
            // The calendar content recomputes its height whenever the expand state is shown again.
            if (contentView instanceof CalendarCardView) {
                ((CalendarCardView) contentView).updateHeight();
            }
        } else {
            // With tabs present the button stays INVISIBLE to hold its place; without tabs it is
            // removed from layout.
            int visibility = hasTabs ? INVISIBLE : View.GONE;
            expandView.setVisibility(visibility);
        }
    }

    /**
     * 设置卡片状态
     * 1 加载中状态
     * 2 加载失败状态
     * 3 数据为空状态
     * 4 不支持的卡片类型
     *
     * @param state 卡片各状态定义
     */
    public void setLoadingState(int state) {
        // Every state clears the container, so whatever content view was present is dropped.
        contentContainer.removeAllViews();
        // The loading view is created once and reused. A state outside 1 to 4 keeps whatever text
        // it last had.
        if (loadingView == null) {
            loadingView = getLoadingView();
        }
        switch (state) {
            case 1: {
                loadingView.setText(R.string.card_wording_loading);
                break;
            }
            case 2: {
                loadingView.setText(R.string.card_wording_error);
                break;
            }
            case 3: {
                // State 3 uses the global config's no-data text when there is one, falling back to
                // the default string.
                loadingView.setText(getEmptyWording());
                break;
            }
            case 4: {
                loadingView.setText(R.string.card_wording_non_support);
                break;
            }
            default:
                break;
        }
        contentContainer.addView(loadingView);
    }

    /**
     * 返回加载view
     */
    private TextView getLoadingView() {
        int height = context.getResources().getDimensionPixelOffset(R.dimen.card_loading_view_height);
        int padding = context.getResources().getDimensionPixelOffset(R.dimen.card_common_content_padding_left);
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, height);
        TextView textView = new TextView(context);
        textView.setLayoutParams(lp);
        textView.setPadding(padding, padding, padding, padding);
        textView.setGravity(Gravity.CENTER);
        // Text size follows the card scale; with scale 0.5 the 12dp text becomes 6dp.
        textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12 * scale);
        textView.setTextColor(CommonUtils.getColorCompat(R.color.base_text_color_3));
        textView.setText("Loading ... ...");
        return textView;
    }

    /**
     * 添加content view
     */
    private void addContentView() {
        // The field is cleared first so an error return leaves no stale content view for
        // updateExpandButton or getScrollView.
        contentView = null;
        AppLogger.debug(TAG, "addContentView   cardInfo :  " + cardInfo.toString());
        if (cardInfo == null || cardInfo.getMeta() == null) {
            AppLogger.info(TAG, "----- addContentView cardInfo or meta is null  show error");
            setLoadingState(2);
            return;
        }

        int templateType = cardInfo.getMeta().getTemplate();
        AppLogger.debug(TAG, "addContentView view  card type :  " + templateType);
        // Accepted templates are 1 to 7 and 12. For example, 9 or 13 shows the unsupported-type
        // message and builds no content view.
        if (templateType < 1 || (templateType > 7 && templateType < 12) || templateType > 12) {
            AppLogger.info(TAG, "----- non support card type,  show error");
            setLoadingState(4);
            return;
        }
        contentView = new BaseCardContentView(context);
        List listData = new ArrayList();
        switch (templateType) {
            case 1: // 文本
            default:
                contentView = new TextCardView(context);
                listData = cardInfo.getData(TextCardItemBean.class);
                break;
            case 2: // 图文
                contentView = new ImgTextCardView(context);
                listData = cardInfo.getData(ImgTextCardItemBean.class);
                break;
            case 3: // 文字横滚
                contentView = new HorScrollCardView(context);
                listData = cardInfo.getData(HorScrollCardItemBean.class);
                break;
            case 4: // 表格
                contentView = new TableCardView(context);
                listData = cardInfo.getData(TableCardRowBean.class);
                break;
            case 5: // 数据
                contentView = new DataCardView(context);
                listData = cardInfo.getData(DataCardItemBean.class);
                break;
            case 6: // 时间轴
                contentView = new CalendarCardView(context);
                listData = cardInfo.getData(CalendarCardItemBean.class);
                break;
            case 7: // 应用集合
                contentView = new AppCardContentView(context);
                listData = cardInfo.getData(AppCardItemBean.class);
                break;
            case 12: // 消息卡片
                contentView = new MessageCardView(context);
                listData = cardInfo.getData(MessageCardItemBean.class);
                break;
        }
        // 数据不存在则显示异常
        if (listData == null) {
            AppLogger.info(TAG, "-----addContentView data is null  show error");
            setLoadingState(2);
            return;
        }

        contentView.setAppBean(appBean);
        contentView.setCardInfo(cardInfo);
        contentView.setData(listData);
        // When the content view's expand state changes, the title row's expand button label and
        // visibility are refreshed.
        contentView.setExpandListener(new BaseCardContentView.OnExpandListener() {
            @Override
            public void onExpandChanged(boolean expanded) {
                updateExpandButton();
            }
        });

        if (contentView instanceof ExpandableCardContentView) {
            ExpandableCardContentView expandableContentView = (ExpandableCardContentView) contentView;
            // The saved expand state from appBean is applied only to content that can expand, so
            // non-expandable content keeps its own layout.
            if (expandableContentView.expandable) {
                expandableContentView.setExpand(appBean.isExpand());
            }
        }

        // The listener stored earlier is passed on, so registering before setCardData still
        // reaches the new content view.
        contentView.setTabSelectListener(tabSelectListener);
        // This clears any loading text before the content view goes in as the container's only
        // child.
        contentContainer.removeAllViews();
        LayoutParams params = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Each content type supplies its own horizontal margin, applied equally on both sides.
        params.leftMargin = contentView.getHorMargin();
        params.rightMargin = contentView.getHorMargin();
        contentView.setLayoutParams(params);
        contentContainer.addView(contentView);
        AppLogger.info(TAG, "-----addContentView finish    " + cardInfo.toString());
    }

    public CardInfoBean getCardInfo() {
        return cardInfo;
    }

    /**
     * 展开/收起回调
     *
     * @param listener 展开/收起点击
     */
    public void setExpandClickListener(ExpandableCardContentView.OnExpandClickListener listener) {
        // This is only stored; updateExpandButton reads it at click time, so it can be set before
        // or after the data arrives.
        this.expandListener = listener;
    }

    /**
     * 设置tab变更回调
     *
     * @param tabSelectListener tab变更回调
     */
    public void setTabSelectListener(TabSelectListener tabSelectListener) {
        // The listener is kept for content views built later and is also passed to the current one
        // if it exists.
        this.tabSelectListener = tabSelectListener;
        if (contentView != null) {
            contentView.setTabSelectListener(tabSelectListener);
        }
    }

    /**
     * 能否响应触摸
     *
     * @param touchAble
     */
    public void setTouchAble(boolean touchAble) {
        // Read in onInterceptTouchEvent; false stops this card's children from receiving touches.
        this.touchable = touchAble;
    }

    /**
     * 空状态文案，全局配置优先于默认
     *
     * @return String
     */
    public String getEmptyWording() {
        // The global theme's no-data list drives the text. For example, ["No data", "Try later"]
        // gives the two lines joined by "\r\n", and ["No data", ""] gives only "No data".
        String wording = null;
        String defWording = context.getResources().getString(R.string.card_wording_empty);
        // If cardInfo is null the first call throws a NullPointerException, which the catch turns
        // into the default text.
        try {
            // 全局主题 无数据文案获取
            if (cardInfo.getGlobal() == null
                    || cardInfo.getGlobal().getTheme() == null
                    || cardInfo.getGlobal().getTheme().getNoDataText() == null
                    || cardInfo.getGlobal().getTheme().getNoDataText().size() == 0) {
                return defWording;
            }

            List<String> listWarding = cardInfo.getGlobal().getTheme().getNoDataText();
            wording = listWarding.get(0);
            if (listWarding.size() > 1) {
                if (!TextUtils.isEmpty(listWarding.get(1))) {
                    wording = listWarding.get(0) + "\r\n" + listWarding.get(1);
                }
            }
        } catch (Exception exception) {
            exception.printStackTrace();
        }
        // An empty first entry also falls back to the default text.
        return !TextUtils.isEmpty(wording) ? wording : defWording;
    }

    public BaseCardContentView getContentView() {
        return contentView;
    }

    public AppBean getAppBean() {
        return appBean;
    }

    /**
     * Returns null until a content view has been built, or after addContentView failed.
     */
    public HorizontalScrollView getScrollView(){
        if(null != contentView){
            return contentView.getScrollView();
        }

        return null;
    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        // Only the menu icon is registered with this listener; it opens the card popup menu
        // anchored to the icon.
        if (viewId == R.id.iv_card_menu) {
            CardPopupUtils.showCardMenu(context, v, this, 0);
        }
    }

    /**
     * tab变更回调
     */
    public interface TabSelectListener {
        void onTabSelected(int index);
    }

    /**
     * 屏蔽触摸事件
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Returning true takes every touch gesture away from the children, so content views cannot
        // scroll or be clicked while touch is disabled.
        if (!touchable) {
            return true;
        } else {
            return super.onInterceptTouchEvent(ev);
        }
    }


}
