/*
 * Builds a horizontally scrolling strip of image cards, each with a title and subtitle, from the
 * base class's dataList. Both constructors run initHorScroll after super, which stores the context
 * in context3 and sets cardStyle to 10; showEmptyViewIfNeeded later reads both.
 * showEmptyViewIfNeeded inflates the strip and adds one inflated item per bean until the strip
 * holds cardStyle children. It resizes each item by scale when scale is not 1, then appends the
 * strip to dataContainer.
 */
package com.prirarix.whistle.common.widget.CardView;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.prirarix.whistle.R;
import com.prirarix.whistle.common.entity.HorScrollCardItemBean;
import com.prirarix.whistle.common.utils.imageloader.ImageLoaderUtils;

import app.card.UrlClickListener;

public class HorScrollCardView
    extends BaseCardContentView<HorScrollCardItemBean> {

    /**
     * 上下文
     */
    public Context context3;

    /**
     * 构造函数
     *
     * @param context
     *            参数
     */
    public HorScrollCardView(@NonNull final Context context) {
        super(context);
        initHorScroll(context);
    }


    /**
     * 初始化
     *
     * @param context
     *            上下文
     */
    public final void initHorScroll(@NonNull final Context context) {
        context3 = context;
        // In this class cardStyle acts as the maximum number of items shown in the strip.
        cardStyle = 10;
        getResources().getDimensionPixelSize(R.dimen.card_hor_scroll_height_def);
        getResources().getDimensionPixelSize(R.dimen.card_hor_scroll_height_exp);
    }

    @Override
    public void showEmptyViewIfNeeded() {
        View dataView = LayoutInflater.from(context3).inflate(R.layout.card_hor_scroll_content, null);
        // Horizontal padding is the dimension scaled and rounded to the nearest pixel, e.g. 12 px
        // at scale 1.25 gives 15.0 + 0.5, truncated to 15.
        int padding = (int)(context3.getResources().getDimension(R.dimen.card_common_content_padding_left)
            * scale + 0.5);
        dataView.setPadding(padding, 0, padding, 0);
        LinearLayout scrollContent = dataView.findViewById(R.id.ll_card_scroll_content);
        for (int i = 0; i < dataList.size(); i++) {
            HorScrollCardItemBean data = dataList.get(i);
            View itemView = LayoutInflater.from(context3).inflate(R.layout.item_card_hor_scroll, null);
            ImageView imgView = itemView.findViewById(R.id.iv_card_scroll_img);
            TextView tittleTxt = itemView.findViewById(R.id.tv_card_scroll_tittle);
            TextView contentTxt = itemView.findViewById(R.id.tv_card_scroll_des);
            // The first item gets no extra margin, so spacing appears only between neighbours.
            if (i != 0) {
                int space = (int)(context3.getResources().getDimension(R.dimen.card_hor_scroll_item_margin) * scale
                    + 0.5);
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
                lp.setMargins(space, 0, 0, 0);
                itemView.setLayoutParams(lp);
            }
            // Each item is freshly inflated, so multiplying its current sizes and text sizes by
            // scale happens once per view; text sizes are read and set in pixels, so the units
            // stay consistent.
            if (scale != 1.0F) {
                /*
                 * compute all sizes by scale
                 */
                LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams)imgView.getLayoutParams();
                lp.width = (int)(lp.width * scale + 0.5);
                lp.height = (int)(lp.height * scale + 0.5);
                lp.topMargin = (int)(lp.topMargin * scale + 0.5);
                imgView.requestLayout();
                lp = (LinearLayout.LayoutParams)tittleTxt.getLayoutParams();
                lp.width = (int)(lp.width * scale + 0.5);
                lp.height = (int)(lp.height * scale + 0.5);
                lp.topMargin = (int)(lp.topMargin * scale + 0.5);
                tittleTxt.requestLayout();
                tittleTxt.setTextSize(TypedValue.COMPLEX_UNIT_PX, tittleTxt.getTextSize() * scale);
                lp = (LinearLayout.LayoutParams)contentTxt.getLayoutParams();
                lp.width = (int)(lp.width * scale + 0.5);
                lp.topMargin = (int)(lp.topMargin * scale + 0.5);
                lp.bottomMargin = (int)(lp.bottomMargin * scale + 0.5);
                contentTxt.requestLayout();
                contentTxt.setTextSize(TypedValue.COMPLEX_UNIT_PX, contentTxt.getTextSize() * scale);
            }
            tittleTxt.setText(data.getTitle());
            contentTxt.setText(data.getSubtitle());
            ImageLoaderUtils.displayImage2(imgView, data.getImage(), ImageLoaderUtils.cardImgOptions, null);
            // Items without a URL stay non-clickable.
            if (!TextUtils.isEmpty(data.getUrl())) {
                itemView.setOnClickListener(new UrlClickListener(getContext(), data.getUrl()));
            }
            scrollContent.addView(itemView);
            // The check runs after the add, so the strip never exceeds cardStyle (10) items even
            // when dataList is longer.
            if (scrollContent.getChildCount() >= cardStyle) {
                break;
            }
        }
        // The strip is attached only after all of its items have been added.
        dataContainer.addView(dataView);
    }

    /**
     * @param context 参数
     * @param attrs 参数
     */
    public HorScrollCardView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initHorScroll(context);
    }
}
