/*
 * Builds the shared body of a content card. It inflates a layout holding a data area, a flow area
 * for message tiles, a tab strip container and a divider. setCardInfo fills the message tiles and
 * the tab strip from a CardInfoBean. setData stores the list and, when it is null or empty, shows
 * a centred placeholder text in the data area. Subclasses put their own views into dataContainer.
 * scale enlarges the placeholder text and, in subclasses, paddings.
 */
package com.prirarix.whistle.common.widget.CardView;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.prirarix.baselib.widget.FlowLayout;
import com.prirarix.whistle.R;
import com.prirarix.whistle.common.entity.AppBean;
import com.prirarix.whistle.common.entity.CardInfoBean;
import com.prirarix.whistle.common.entity.CardMessageBean;
import com.prirarix.whistle.common.entity.CardTabsBean;

import app.card.AppCardView;
import app.card.TabClickListener;
import app.card.UrlClickListener;
import app.notice.util.AppLogger;
import app.notice.util.CommonUtils;
import app.util2.DensityUtils;

import java.util.List;

public class BaseCardContentView<T> extends LinearLayout{

    public Context context;
    public FrameLayout tabsContainer;
    public FlowLayout messageContainer;
    public FrameLayout dataContainer;
    public View tabDivider;
    public HorizontalScrollView tabScrollView;
    public AppCardView.TabSelectListener tabSelectListener;
    public int tabsContainerWidth;
    public int tabMinWidth;
    public CardInfoBean cardInfo;
    public AppBean appBean;
    public List<T> dataList;
    public int cardStyle = 0x01;
    /**
     * Multiplies the 12dp placeholder text size, e.g. 1.5 gives 18dp.
     */
    public float scale = 1.0f;

    /**
     * Integer division makes the default 0.
     */
    public int expLimitCount = 1 / 2;

    public interface OnExpandListener {
        void onExpandChanged(boolean expanded);
    }

    public OnExpandListener expandListener;

    public BaseCardContentView(Context context) {
        super(context);
        this.context = context;
        initViews();
    }

    public BaseCardContentView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initViews();
    }

    //区域隐藏 + 显示
    public void showEmptyViewIfNeeded() {
        // A null or empty list replaces everything in the data area with one placeholder; a
        // non-empty list leaves the area untouched.
        if (CommonUtils.isListNullOrEmpty(dataList)) {
            dataContainer.removeAllViews();
            dataContainer.addView(getEmptyView());
        }
    }

    private TextView getEmptyView() {
        int emptyHeight = context.getResources().getDimensionPixelOffset(R.dimen.card_loading_view_height);
        int emptyPadding = context.getResources().getDimensionPixelOffset(R.dimen.card_common_content_padding_left);

        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, emptyHeight);
        TextView tip = new TextView(context);
        tip.setLayoutParams(lp);
        tip.setPadding(emptyPadding, emptyPadding, emptyPadding, emptyPadding);
        tip.setGravity(Gravity.CENTER);
        tip.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12.0f * scale);
        tip.setTextColor(CommonUtils.getColorCompat(R.color.base_text_color_3));
        tip.setText(getEmptyWording());
        return tip;
    }

    /**
     * Prefers the theme's noDataText from cardInfo. The first entry is used, and a non-empty
     * second entry is appended after a CRLF, e.g. ["No data", "Try later"] gives two lines. A
     * missing or empty list, an empty first entry, or any exception, including one from a null
     * cardInfo, yields the resource default.
     */
    private String getEmptyWording() {
        String defaultWording = context.getResources().getString(R.string.card_wording_empty);
        String emptyWording = null;
        try {
            // 服务器提供话术, 则使用
            if (cardInfo.getGlobal() != null && cardInfo.getGlobal().getTheme() != null &&
                    cardInfo.getGlobal().getTheme().getNoDataText() != null &&
                    cardInfo.getGlobal().getTheme().getNoDataText().size() != 0) {
                List<String> emptyWords = cardInfo.getGlobal().getTheme().getNoDataText();
                emptyWording = emptyWords.get(0);
                if (emptyWords.size() > 1 && !TextUtils.isEmpty(emptyWords.get(1))) {
                    emptyWording = emptyWords.get(0) + "\r\n" + emptyWords.get(1);
                }
            } else {
                return defaultWording;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return !TextUtils.isEmpty(emptyWording) ? emptyWording : defaultWording;
    }

    /**
     * Called from both constructors, so the container fields exist before any setter runs;
     * tabScrollView stays null until setCardInfo builds a scrolling strip.
     */
    public final void initViews() {
        tabsContainerWidth = getResources().getDimensionPixelOffset(R.dimen.main_card_tabs_container_width);
        tabMinWidth = getResources().getDimensionPixelOffset(R.dimen.main_card_tab_item_min_width);

        LayoutInflater.from(context).inflate(R.layout.card_content_base, this);

        dataContainer = (FrameLayout) findViewById(R.id.fl_card_data_content);
        messageContainer = (FlowLayout) findViewById(R.id.fl_card_message);
        tabsContainer = (FrameLayout) findViewById(R.id.fl_card_tbs);
        tabDivider = findViewById(R.id.view_card_tab_divider);
    }

    public int getExpLimitCount() {
        return expLimitCount;
    }

    public int getHorMargin() {
        return getResources().getDimensionPixelSize(R.dimen.card_padding_both_side);
    }

    public HorizontalScrollView getScrollView() {
        return tabScrollView;
    }

    public void setAppBean(AppBean appBean) {
        this.appBean = appBean;
    }

    /**
     * Rebuilds both the message tiles and the tab strip on every call, clearing what the previous
     * call added. The divider starts hidden and is shown only when tabs are drawn.
     */
    public void setCardInfo(CardInfoBean cardInfo) {
        this.cardInfo = cardInfo;
        tabDivider.setVisibility(View.GONE);
        int margin = 0;
        messageContainer.removeAllViews();

        // 消息区
        if (this.cardInfo == null || CommonUtils.isListNullOrEmpty(this.cardInfo.getMessageList())) {
            messageContainer.setVisibility(View.GONE);
        } else {
            messageContainer.setVisibility(View.VISIBLE);
            for (int i = 0; i < this.cardInfo.getMessageList().size(); i++) {
                final CardMessageBean messageBean = this.cardInfo.getMessageList().get(i);

                final ViewGroup container = messageContainer;
                View ret = LayoutInflater.from(context).inflate(R.layout.item_card_message_layout, null);
                TextView title = (TextView) ret.findViewById(R.id.tv_title);
                TextView content = (TextView) ret.findViewById(R.id.tv_content);
                title.setText(messageBean.getText());
                content.setText(messageBean.getValue());
                String bg = messageBean.getBackgroundColor();
                String textColor = messageBean.getColor();
                // Text and background colours share one try block, so an unparsable text colour
                // also skips the background; the error is logged and the tile keeps its layout
                // defaults.
                try {
                    if (!TextUtils.isEmpty(textColor)) {
                        int colorInt = Color.parseColor(textColor);
                        title.setTextColor(colorInt);
                        content.setTextColor(colorInt);
                    }
                    if (!TextUtils.isEmpty(bg)) {
                        int bgColor = Color.parseColor(bg);
                        Drawable d = DensityUtils.createRoundedDrawable(bgColor, 4, 255);
                        ret.setBackground(d);
                    }
                } catch (Exception e) {
                    AppLogger.error("BaseCardContentView", "set color err : " + e.getMessage());
                }
                if (!TextUtils.isEmpty(messageBean.getUrl())) {
                    ret.setOnClickListener(new UrlClickListener(getContext(), messageBean.getUrl()));
                }

                // Two tiles fit per row: screen width minus 28dp on each side and an 8dp gap,
                // halved. On a 360px-wide screen at density 1 that is (360 - 56 - 8) / 2 = 148px.
                int width = (DensityUtils.getScreenSize(context).x - CommonUtils.dpToPx(context, 28) * 2 - CommonUtils.dpToPx(context, 8)) / 2;
                MarginLayoutParams lp = new MarginLayoutParams(width,
                        CommonUtils.dpToPx(context, 55));
                margin = CommonUtils.dpToPx(context, 8);
                // Even-indexed tiles, the left column, get the 8dp right gap; every tile gets 8dp
                // below.
                lp.setMargins(0, 0, i % 2 == 0 ? margin : 0, margin);
                ret.setLayoutParams(lp);
                container.addView(ret);
            }

        }

        tabsContainer.removeAllViews();

        // Tab区
        if (this.cardInfo != null && this.cardInfo.getTabs() != null && this.cardInfo.getTabs().getData() != null) {
            List<CardTabsBean.TabBean> tabList = this.cardInfo.getTabs().getData();
            // 没有Tab则隐藏
            if (tabList.size() < 1) {
                tabsContainer.setVisibility(GONE);
                return;
            }

            // Tabs scroll when their minimum widths exceed the container, or when there is exactly
            // one. With a 300px container and 80px minimum, 4 tabs need 320px and scroll at a
            // fixed 80px each; 3 tabs need 240px and share the width equally.
            boolean addTabToScrollView = tabsContainerWidth < (tabList.size() * tabMinWidth) || tabList.size() == 1;
            LayoutParams tabHorLayoutParams = new LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);

            //Tab水平滚动容器
            LinearLayout tabHorContainer = new LinearLayout(context);
            tabHorContainer.setLayoutParams(new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            tabHorContainer.setOrientation(HORIZONTAL);

            // Zero width plus weight 1 gives every tab an equal share of the row.
            int tabSizeLayoutTime = 0; //为 0 则采用权重百分比划分
            if (addTabToScrollView) {
                tabSizeLayoutTime = toRoundedPx(tabMinWidth);
            }

            for (int i = 0; i < tabList.size(); i++) {
                final CardTabsBean.TabBean tabBean = tabList.get(i);
                // The indicator of the tab matching getCurrentTab is marked selected; the others
                // are cleared.
                boolean selected = (i == this.cardInfo.getCurrentTab());

                LinearLayout ret = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.item_card_tab, null);
                LayoutParams lp = new LayoutParams(tabSizeLayoutTime, ViewGroup.LayoutParams.WRAP_CONTENT);
                lp.width = tabSizeLayoutTime;
                if (tabSizeLayoutTime == 0) {
                    lp.weight = 1;
                }
                ret.setLayoutParams(lp);

                String tabName = TextUtils.isEmpty(tabBean.getName()) ? "" : tabBean.getName();

                // 超过 4 个字符, 截断
                if (tabName.length() > 4) {
                    tabName = tabName.substring(0, 4);
                }

                TextView name = (TextView) ret.findViewById(R.id.tv_tab_name);
                // Height and text size are rounded to whole pixels; the height is set only when
                // the view already has a measured height.
                if (name.getMeasuredHeight() > 0) {
                    name.setHeight(toRoundedPx(name.getMeasuredHeight()));
                }
                name.setTextSize(TypedValue.COMPLEX_UNIT_PX, toRoundedPx(name.getTextSize()));
                name.setText(tabName);
                name.setOnClickListener(new TabClickListener(this, 2000, i));
                View ind = ret.findViewById(R.id.card_ind);
                ind.setSelected(selected);

                tabHorContainer.addView(ret);
            }

            // In scroll mode the strip is wrapped in a new HorizontalScrollView exposed through
            // getScrollView; otherwise the strip is added directly and gets the tabs-container id.
            if (addTabToScrollView) {
                //加入ScrollView
                tabScrollView = new HorizontalScrollView(context);
                tabScrollView.setHorizontalScrollBarEnabled(false);
                tabScrollView.setLayoutParams(tabHorLayoutParams);
                tabScrollView.addView(tabHorContainer);
                tabsContainer.addView(tabScrollView);
            } else {
                tabHorContainer.setId(R.id.main_card_tabs_container);
                tabHorContainer.setLayoutParams(tabHorLayoutParams);
                tabsContainer.addView(tabHorContainer);
            }

            tabsContainer.setVisibility(VISIBLE);
            tabDivider.setVisibility(View.VISIBLE);

        } else {
            tabsContainer.setVisibility(GONE);
        }
    }

    /**
     * Adds 0.5 before truncating, so non-negative values round half up: 12.5 gives 13, 12.4 gives
     * 12.
     */
    public final int toRoundedPx(float px) {
        return (int)(px + 0.5);
    }

    /**
     * Stores the list, then shows the placeholder if it is null or empty.
     */
    public void setData(List<T> dataList) {
        this.dataList = dataList;
        showEmptyViewIfNeeded();
    }

    public void setExpLimitCount(int expLimitCount) {
        this.expLimitCount = expLimitCount;
    }

    public void setExpandListener(OnExpandListener expandListener) {
        this.expandListener = expandListener;
    }

    public void setTabSelectListener(AppCardView.TabSelectListener tabSelectListener) {
        this.tabSelectListener = tabSelectListener;
    }

    public void setScale(float scale) {
        this.scale = scale;
    }

}
